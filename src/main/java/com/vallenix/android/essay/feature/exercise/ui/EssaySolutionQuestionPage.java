/*
 * A solution-mode question page whose adapter is an EssaySolutionAdapter. The base page's
 * slideTracker is passed to that adapter as its UBB handler.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.EssaySolutionAdapter;

/**
 * 解析模式-材料与试题视图
 */

public class EssaySolutionQuestionPage extends EssayBaseQuestionPage {
    public EssaySolutionQuestionPage(Context context) {
        super(context);
    }

    public EssaySolutionQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssaySolutionQuestionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createAdapter() {
        // The cast on the next line cannot fail, because pageAdapter was assigned an
        // EssaySolutionAdapter just here.
        pageAdapter = new EssaySolutionAdapter(getContext());
        ((EssaySolutionAdapter) pageAdapter).setUbbHandler(slideTracker);
    }
}
