package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older report's chart axis: the program's axis, labelled up to the report's full mark.
 */
public class ReportImageAxis extends com.vallenix.android.business.question.view.report.ReportImageAxis {

    public ReportImageAxis(Context context) {
        super(context);
    }

    public ReportImageAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportImageAxis(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void render(int fullMark) {
        setMax(fullMark);
    }
}
