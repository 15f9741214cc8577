/*
 * Solution bar variant that shows the browse-progress button in place of the answer-card button
 * and keeps every inherited click handler.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CollectSolutionBar extends SolutionBar {
    public CollectSolutionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CollectSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectSolutionBar(Context context) {
        super(context);
    }

    @Override
    protected final void bindClickListeners() {
        // The inherited binding runs first, so the visibility changes below take precedence over
        // whatever it set.
        super.bindClickListeners();

        // 隐藏答题卡，显示浏览进度
        wrapperAnswerCard.setVisibility(View.GONE);
        wrapperBrowseProgress.setVisibility(View.VISIBLE);
    }
}
