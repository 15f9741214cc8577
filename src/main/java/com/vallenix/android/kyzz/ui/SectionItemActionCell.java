/*
 * Fills the action-cell layout and drives its four views: the label, a content that is either text
 * or an image, and an action button. A listener given to setOnClickListener is kept as well as set
 * on the row. A tap on the button therefore reaches the same listener, with the cell rather than
 * the button as its view.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;

/**
 * Section row with a label, a content (text or image) and an action button on the right; taps on
 * the row's click listener come from the button as well.
 */
public class SectionItemActionCell extends SectionItemCell {

    @ViewId(R.id.text_label)
    private TextView labelView;
    @ViewId(R.id.text_content)
    private TextView contentView;
    @ViewId(R.id.image_content)
    private ImageView contentImageView;
    @ViewId(R.id.btn_action)
    private TextView actionView;

    private OnClickListener onClickListener;

    public SectionItemActionCell(Context context) {
        super(context);
    }

    public SectionItemActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionItemActionCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // label comes from the layout attribute read in SectionItemCell.init before initView, and
        // is null when none was given.
        if (label != null) {
            labelView.setText(label);
        }
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Passes the cell, so the listener cannot tell a button tap from a row tap.
                    onClickListener.onClick(SectionItemActionCell.this);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_view_section_item_action_cell;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        this.onClickListener = listener;
    }

    public void renderLabel(String label) {
        this.label = label;
        labelView.setText(label);
    }

    public void renderContent(String content) {
        // Each renderContent hides the other kind of content, so the text and the image never show
        // together.
        contentImageView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
    }

    /** An image in place of the content text, e.g. an "update" mark. */
    public void renderContent(int drawableId) {
        contentView.setVisibility(View.GONE);
        contentImageView.setVisibility(View.VISIBLE);
        contentImageView.setImageResource(drawableId);
    }

    public void renderAction(String action, boolean enabled) {
        actionView.setText(action);
        // A disabled button does not deliver clicks, so it forwards nothing to the listener.
        actionView.setEnabled(enabled);
    }
}
