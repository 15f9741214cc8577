/*
 * Loads the teacher's remark status first and the offered counts only after that, so that the
 * count matching the current limit can be checked while the buttons are built. Each change by the
 * user is sent to the server at once. statusInfo is the local copy of the settings; it is updated
 * only when a call returns data, and the count buttons compare against it.
 */
package com.vallenix.android.module.interview_qa.teacher.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.data.dianping.WorkStatusInfo;
import com.vallenix.android.module.interview_qa.teacher.InterviewQATeacherApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;

/**
 * A remarking teacher's settings (/mnms/teacher/dianping/count): whether remarks are handed out to
 * the teacher (the switch) and at most how many (one of the counts the server offers).
 */
public class DianpingCountActivity extends BaseActivity {

    private CompoundButton statusSwitch;
    private RadioGroup countGroup;
    /**
     * Starts as a default object so that the switch and the count comparison have something to
     * read when the status response carries no data.
     */
    private WorkStatusInfo statusInfo = new WorkStatusInfo();

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_dianping_count_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusSwitch = findViewById(R.id.status_switch);
        countGroup = findViewById(R.id.count_group);
        loadStatus();
    }

    private void loadStatus() {
        InterviewQATeacherApis.createApi().dianpingWorkStatusInfo()
                .subscribe(new ApiObserver<BaseRsp<WorkStatusInfo>>(this) {
                    @Override
                    public void onData(BaseRsp<WorkStatusInfo> rsp) {
                        if (rsp.getData() != null) {
                            statusInfo = rsp.getData();
                        }
                        statusSwitch.setChecked(statusInfo.isStatusOn());
                        // The listener is attached after setChecked, so showing the loaded state
                        // does not send an update back to the server.
                        statusSwitch.setOnCheckedChangeListener((button, checked) -> updateStatus(checked));
                        // Counts are requested only here, after the status has arrived, so
                        // apportionCountLimit holds the server's value when the buttons are
                        // checked.
                        loadCounts();
                    }
                });
    }

    private void loadCounts() {
        InterviewQATeacherApis.createApi().dianpingCountList()
                .subscribe(new ApiObserver<BaseRsp<List<Integer>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<Integer>> rsp) {
                        showCounts(rsp.getData());
                    }
                });
    }

    private void showCounts(List<Integer> counts) {
        // Clears earlier buttons so a reload does not duplicate them; a null list leaves the group
        // empty.
        countGroup.removeAllViews();
        if (counts == null) {
            return;
        }
        for (Integer count : counts) {
            RadioButton button = new RadioButton(this);
            // RadioGroup needs a distinct id on each button to keep only one of them checked at a
            // time.
            button.setId(View.generateViewId());
            button.setText(String.valueOf(count));
            countGroup.addView(button);
            // For example, with offered counts 5, 10 and 20 and a limit of 10, the second button
            // starts checked.
            if (count == statusInfo.apportionCountLimit) {
                button.setChecked(true);
            }
            // A click, not a checked-state change, sends the update, so the setChecked call above
            // sends nothing.
            button.setOnClickListener(v -> updateCount(count));
        }
    }

    private void updateStatus(boolean on) {
        InterviewQATeacherApis.createApi().setDianpingWorkStatus(on)
                .subscribe(new ApiObserver<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // Only the local copy changes here; the switch already shows the new
                        // state.
                        statusInfo.setStatus(on);
                    }
                });
    }

    private void updateCount(int count) {
        InterviewQATeacherApis.createApi().setDianpingCount(count)
                .subscribe(new ApiObserver<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        statusInfo.apportionCountLimit = count;
                    }
                });
    }
}
