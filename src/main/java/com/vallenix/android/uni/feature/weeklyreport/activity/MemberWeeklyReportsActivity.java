/*
 * Shows a one-row list whose only row opens the weekly report route of the course in tiCourse.
 * onCreate fills the row from a string resource and sets a click handler. The handler ignores the
 * position because there is just one row.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.uni.R;

import unnamed.Router;

/**
 * A member's weekly reports of a course ("/{tiCourse}/member/weekly-reports", opened for members
 * only); the latest opens as the course's weekly report.
 */
public class MemberWeeklyReportsActivity extends BaseActivity {

    @PathVariable
    protected String tiCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_member_weekly_reports_title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        adapter.add(getString(R.string.router_weekly_report_title));
        // The path is built from tiCourse alone, so a tiCourse of "math" opens
        // "/math/weekly/report".
        listView.setOnItemClickListener((parent, view, position, id) ->
                Router.getInstance().open(this, String.format("/%s/weekly/report", tiCourse)));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
