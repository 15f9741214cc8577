/*
 * Screen that lists one task set's detail in a vertical RecyclerView. The ids taskSetId, lectureId
 * and type are injected as path variables. onCreate builds the adapter once, and onResume then
 * requests the detail every time the screen comes back to the foreground, showing a loading dialog
 * while the request runs and pushing the response data into that same adapter. Because onCreate
 * always runs before onResume, the adapter already exists when onData uses it.
 */
package com.vallenix.android.module.jingpinban.tasks.task_set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.TaskSetAdapter;
import unnamed.WindowUtils;

public class TaskSetDetailActivity extends BaseActivity {

    @PathVariable
    long taskSetId;

    @PathVariable
    long lectureId;

    @PathVariable
    int type;

    @BindView(R.id.recycler_view)
    RecyclerView taskSetList;

    @BindView(R.id.back_icon)
    ImageView backIcon;

    private TaskSetAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_task_set_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTaskSetDetail();
    }

    /**
     * Goes back first and only then reports the click to the Sensors analytics helper.
     */
    private void onBackIconClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initViews() {
        backIcon.setOnClickListener(this::onBackIconClick);
        // The adapter gets lectureId and type up front, while taskSetId is used only in the
        // request.
        adapter = new TaskSetAdapter(lectureId, type);
        taskSetList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        taskSetList.setAdapter(adapter);
    }

    /**
     * Runs on every resume, so returning from a sub task reloads the list with fresh data.
     */
    private void loadTaskSetDetail() {
        dialogManager.showLoading(getSelf(), getString(R.string.loading));
        JPBKeApi.getApi().getTaskSetDetail(lectureId, taskSetId).subscribe(new ApiObserverNew<BaseRsp<TaskSetDetail>>() {
            @Override
            public void onData(BaseRsp<TaskSetDetail> rsp) {
                // The response data is handed over as-is, with no null check here.
                adapter.updateDetail(rsp.getData());
            }

            @Override
            public void disposeSubscription() {
                // Dismissal sits here, after the superclass cleanup, rather than in onData, so it
                // is not tied to a successful response.
                super.disposeSubscription();
                dialogManager.dismissLoading();
            }
        });
    }

    @Override
    public void initStatusBar() {
        // Lays content out under the status bar and gives the bar a transparent colour with the
        // light style.
        WindowUtils.setFullscreenLayout(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), android.R.color.transparent);
        WindowUtils.setLightStatusBar(getWindow());
    }
}
