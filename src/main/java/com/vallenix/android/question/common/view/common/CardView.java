/*
 * A vertical linear container with the card background and 30dp padding on every side, holding one
 * content view at a time. setContentView swaps that content view.
 */
package com.vallenix.android.question.common.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

import unnamed.ViewUtils;
import unnamed.DensityUtils;

/**
 * 卡片 view。
 */
public class CardView extends FbLinearLayout {

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.drawable.question_card_bg);
        // The 30dp value is converted to pixels because setPadding takes pixels.
        int padding = DensityUtils.dpToPx(30f);
        this.setPadding(padding, padding, padding, padding);
    }

    public void setContentView(View contentView) {
        // Clearing first keeps exactly one content child after each call.
        this.removeAllViews();
        ViewUtils.addView(this, contentView);
    }
}
