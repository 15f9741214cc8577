package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.magic.IMagicView;
import com.vallenix.android.kyzz.data.SimpleUserReport;

/**
 * The older report's score distribution: the program's distribution chart over the full mark,
 * centred on the users' average forecast with the report's sigma, marking the user's forecast.
 */
public class ReportDistView extends com.vallenix.android.business.question.view.report.ReportDistView
        implements IMagicView {

    public ReportDistView(Context context) {
        super(context);
    }

    public ReportDistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportDistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void render(SimpleUserReport report, boolean animation) {
        setData(new DistData(report.getFullMark(), report.getForecastScore(),
                report.getAvgForecastScore(), report.getSigma()), animation);
    }
}
