/*
 * A section header row: init inflates the header layout into this view, and ButterKnife then fills
 * the four child fields from it. setHeadContent sets the title, replaces whatever sits in the
 * custom slot, and shows or hides the collapse icon. The getters expose the bound children so
 * callers can style them or attach listeners, for example to the collapse icon.
 */
package com.vallenix.android.question.common.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

/**
 * 区块 head view。 包含一个 header + 内容，以及可折叠的icon view
 */
public class SectionHeadView extends FbLinearLayout {

    @BindView(R.id.section_head_tip)
    View headTip;
    @BindView(R.id.section_head_title)
    TextView titleView;
    @BindView(R.id.section_head_custom)
    ViewGroup customView;
    @BindView(R.id.section_head_collapse)
    ImageView collapseView;

    public SectionHeadView(Context context) {
        super(context);
    }

    public SectionHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.question_section_head_view, this);
        // Binding has to follow the inflate call, because the annotated ids are looked up among
        // the children just added.
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        // Using only the title also empties the custom slot and hides the collapse icon.
        setHeadContent(title, null, false);
    }

    public void setHeadContent(String title, View headView, boolean showCollapse) {
        titleView.setText(title);
        // Clearing the slot on every call stops earlier header views from stacking up; a null
        // headView leaves the slot empty.
        customView.removeAllViews();
        if (headView != null) {
            customView.addView(headView);
        }
        // GONE rather than INVISIBLE, so a hidden icon takes up no space in the row.
        collapseView.setVisibility(showCollapse ? View.VISIBLE : View.GONE);
    }

    public ImageView getCollpaseView() {
        return collapseView;
    }

    public View getHeadTip() {
        return headTip;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
