/*
 * Progress view inflated from its own layout with no background drawable, plus a message text that
 * can be set from a string or a resource id.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbRelativeLayout;

/**
 * 透明背景的进度条view
 */
public class TransparentProgressView extends FbRelativeLayout {

    private TextView messageText;

    public TransparentProgressView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    public TransparentProgressView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public TransparentProgressView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_transparent_progress, this);

        messageText = (TextView) findViewById(R.id.tv_dialog_msg);

        // Resource id zero clears any background the view would otherwise have.
        setBackgroundResource(0);
    }

    public void setTitle(String title) {
        // Visibility is never changed, so an empty title still leaves the text view in place.
        messageText.setText(title);
    }

    public void setTitle(int resId) {
        messageText.setText(resId);
    }
}
