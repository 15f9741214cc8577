/*
 * A QuestionBar that, once click listeners are bound, hides the scratch, time, browse-progress and
 * remove wrappers and shows the collect wrapper. It also offers setters for the collect button's
 * checked state and visibility. Subclasses override bindClickListeners and call super to adjust
 * this set.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

public class SolutionBar extends QuestionBar {
    public SolutionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionBar(Context context) {
        super(context);
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        wrapperScratch.setVisibility(GONE);
        wrapperTime.setVisibility(GONE);
        wrapperBrowseProgress.setVisibility(GONE);
        wrapperRemove.setVisibility(GONE);
        wrapperCollect.setVisibility(VISIBLE);
    }

    public final void setCollectChecked(boolean checked) {
        this.btnCollect.setChecked(checked);
    }

    public final void setCollectVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden collect wrapper takes no space.
        this.wrapperCollect.setVisibility(visible ? VISIBLE : GONE);
    }
}
