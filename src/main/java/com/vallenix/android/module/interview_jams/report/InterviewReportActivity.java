/*
 * onCreate finds the views, builds the adapter from jamId, tiCourse and fromJingpinban, and then
 * starts loadReport, which fetches the report by userJamId. The response hides the loading view
 * and then either fills the adapter or shows the hint text.
 */
package com.vallenix.android.module.interview_jams.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.report.data.InterviewReport;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;

/**
 * A user's mock-interview report (opened by InterviewMockRouter.openExamReport for a finished or
 * missed jam): loads user_interview_jams/{userJamId}/report and shows its blocks.
 */
public class InterviewReportActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View loading;
    private TextView hint;

    /**
     * These fields must hold their values by the time onCreate builds the adapter and starts the
     * load.
     */
    @RequestParam
    String tiCourse;
    @RequestParam
    long userJamId;
    @RequestParam
    long jamId;
    @RequestParam
    boolean fromJingpinban;

    private ReportListAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.interview_jams_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.list_view);
        loading = findViewById(R.id.loading);
        hint = findViewById(R.id.hint);
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ReportListAdapter((int) jamId, tiCourse, fromJingpinban);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so onData can fill it.
        loadReport();
    }

    private void loadReport() {
        JAMSApi.createApi().getInterviewExamReport(userJamId)
                .subscribe(new ApiObserverNew<BaseRsp<InterviewReport>>() {
                    @Override
                    public void onData(BaseRsp<InterviewReport> rsp) {
                        loading.setVisibility(View.GONE);
                        // A null report or no blocks shows the hint instead of an empty list.
                        // getItems drops blocks of unknown type, so a report made only of such
                        // blocks also ends here.
                        if (rsp.getData() != null && CollectionUtils2.isNotEmpty(rsp.getData().getItems())) {
                            adapter.setItems(rsp.getData().getItems());
                        } else {
                            showHint("没有数据");
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base handling runs first; then the loading view is hidden and the
                        // error's text is shown as the hint.
                        super.handleError(e);
                        loading.setVisibility(View.GONE);
                        showHint(e.toString());
                    }
                });
    }

    /**
     * Once shown, the hint is never hidden again by this activity.
     */
    private void showHint(String text) {
        hint.setVisibility(View.VISIBLE);
        hint.setText(text);
    }
}
