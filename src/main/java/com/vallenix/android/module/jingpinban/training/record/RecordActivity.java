/*
 * Shows the practice record of one user training. It requests the record by userTrainingId,
 * flattens each step into a title row followed by its exercise rows, and hands that mixed list to
 * RecordListAdapter. Tapping a row opens that exercise, while empty data or an error shows a text
 * hint instead.
 */
package com.vallenix.android.module.jingpinban.training.record;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.training.record.data.ExerciseRecord;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.ExerciseNavigator;

public class RecordActivity extends BaseActivityResultActivity {
    @BindView(R.id.daily_report_history_titlebar)
    TitleBar titleBar;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recycler;

    /**
     * Id sent to getTrainingRecord; it must be set before onCreate runs loadRecords.
     */
    @RequestParam
    private long userTrainingId;

    private RecordListAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_daily_report_history_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("练习记录");

        // A negative top offset of 15 dp pulls each row up so it overlaps the bottom of the row
        // above by that amount.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int offset = DimenUtils.dp(15);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = -offset;
            }
        });
        adapter = new RecordListAdapter();
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The refresh container stays visible for its list, but pull-to-refresh is switched off,
        // so loading happens only once from onCreate.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setEnabled(false);
        ptrFrameLayout.setVisibility(View.VISIBLE);
        adapter.setOnItemClickListener(status -> {
            openExercise(status);
        });
        loadRecords();
    }

    /**
     * Rows whose status has no exercise are ignored rather than opened.
     */
    private void openExercise(ExerciseRecord.ExerciseStatus status) {
        if (status.getExercise() != null) {
            ExerciseNavigator.openTikuExercise(this, status.getExercise(), true);
        }
    }

    private void loadRecords() {
        JPBKeApi.getApi().getTrainingRecord(userTrainingId).subscribe(new ApiObserverNew<BaseRsp<ExerciseRecord>>() {
            @Override
            public void onData(BaseRsp<ExerciseRecord> recordBaseRsp) {
                // A null body and an empty or missing step list both count as no practice yet.
                if (recordBaseRsp.getData() == null || !CollectionUtils2.isNotEmpty(recordBaseRsp.getData().getStepExercises())) {
                    hint.setVisibility(View.VISIBLE);
                    hint.setText("还未练习，没有数据");
                } else {
                    // Example: step A with three exercises and step B with two become [A, e1, e2,
                    // e3, B, e4, e5]; the adapter treats the String entries as section titles.
                    ArrayList<Object> list = new ArrayList<>();
                    for (ExerciseRecord.Step step : recordBaseRsp.getData().getStepExercises()) {
                        list.add(step.getTitle());
                        list.addAll(step.getExercises());
                    }
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                }
                // Runs on both branches so the spinner hides whether or not data arrived.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                loading.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
                ApiObserverNew.handleErrorWithToast(e, false);
                hint.setText(e.getMessage() + "");
            }
        });
    }
}
