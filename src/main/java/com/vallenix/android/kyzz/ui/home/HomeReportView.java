package com.vallenix.android.kyzz.ui.home;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.SimpleUserReport;

/**
 * The home list's report row: the user's forecast score, days of exercise and days to the exam;
 * a tap opens the report (the home sets the listener).
 */
public class HomeReportView extends LinearLayout {

    private final TextView summaryView;

    public HomeReportView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = UIUtils.dip2pix(12);
        setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.home_report_title);
        titleView.setTextSize(17);
        addView(titleView);
        summaryView = new TextView(context);
        addView(summaryView);
    }

    public void renderUserReport(SimpleUserReport report, int examCountDown, int exerciseDay) {
        summaryView.setText(getContext().getString(R.string.home_report_summary,
                report.getForecastScore(), exerciseDay, examCountDown));
    }
}
