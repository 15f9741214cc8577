/*
 * Shows one row giving the date range of a weekly report, taken from the lastWeek and currentWeek
 * route parameters. onCreate formats both values as dates and puts them into a range string
 * resource; tiCourse is filled from the path.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A member's weekly report of a course ("/{tiCourse}/weekly/report", from the member rights
 * card): the week it covers, given by the start times of this week and the last.
 */
public class WeeklyReportActivity extends BaseActivity {

    @PathVariable
    protected String tiCourse;
    /**
     * Milliseconds since the epoch, because onCreate passes this value and lastWeek straight to
     * Date.
     */
    @RequestParam
    protected long currentWeek;
    @RequestParam
    protected long lastWeek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_weekly_report_title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Gives year, month and day joined by dots, with month and day zero-padded to two digits.
        // The time zone is the device default, so the day shown for a timestamp depends on that
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINESE);
        // lastWeek is the first format argument and currentWeek the second, so the range reads
        // from last week's start to this week's start.
        adapter.add(getString(R.string.router_weekly_report_range,
                format.format(new Date(lastWeek)), format.format(new Date(currentWeek))));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
