/*
 * Progress box inflated from a layout, with a drawable background, a minimum size of 120 by 80 dp,
 * and a message text that the title setters fill.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.StringUtils;
import unnamed.UiHelper;

/**
 * 进度条View
 */
public class ProgressView extends FbRelativeLayout {

    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int MIN_WIDTH = UiHelper.dpToPx(120);
    private static final int MIN_HEIGHT = UiHelper.dpToPx(80);


    private TextView messageText;

    public ProgressView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    public ProgressView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ProgressView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_progress, this);

        messageText = (TextView) findViewById(R.id.tv_dialog_msg);

        setBackgroundResource(R.drawable.shape_progress_view_bg);
        setMinimumWidth(MIN_WIDTH);
        setMinimumHeight(MIN_HEIGHT);
    }

    public void setTitle(String title) {
        // An empty title hides the message line, so only the rest of the layout shows.
        if (StringUtils.isEmpty(title)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(title);
        }
    }

    public void setTitle(int resId) {
        // Sets the text but leaves visibility alone, so a message hidden by an earlier empty
        // String title stays hidden.
        messageText.setText(resId);
    }
}
