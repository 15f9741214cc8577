/*
 * Placeholder shown when there is no data, inflated from one layout with two display forms: an
 * icon with a tip inside a container, or a tip on its own. setTip picks one form and hides the
 * other.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbFrameLayout;

/**
 * 空数据view
 */
public class EmptyView extends FbFrameLayout {

    private ViewGroup container;

    private ImageView icon;
    private TextView tipText;
    private TextView tipOnlyText;

    public EmptyView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    public EmptyView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public EmptyView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflates straight into this view, then looks up the children by id.
        inflater.inflate(R.layout.view_empty, this, true);

        container = (ViewGroup) findViewById(R.id.container_empty);
        icon = (ImageView) findViewById(R.id.image_empty);
        tipText = (TextView) findViewById(R.id.text_empty_tip);
        tipOnlyText = (TextView) findViewById(R.id.text_empty_tip_only);

        // The icon is set as the background, not as the image content.
        icon.setBackgroundResource(R.drawable.icon_vallenix_empty);
    }

    public void setTip(CharSequence tip, boolean showIcon) {
        // Exactly one form is visible after each call, and only the visible form's text is
        // updated.
        if (showIcon) {
            tipText.setText(tip);
            container.setVisibility(View.VISIBLE);
            tipOnlyText.setVisibility(View.GONE);
        } else {
            tipOnlyText.setText(tip);
            container.setVisibility(View.GONE);
            tipOnlyText.setVisibility(View.VISIBLE);
        }

    }
}
