/*
 * Shows the paged list of exercises for one lecture, identified by kePrefix and lectureId.
 * initViews builds an ExercisePager and a LectureExerciseAdapter, passing the pager's
 * setAutoRefresh to the adapter as a callback. It then hands both to the LoadListController along
 * with an empty-state view and starts the first load. Returning with request code 10001 calls
 * loadInitial again.
 */
package com.vallenix.android.ke.lecture.exercise;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils2;
import unnamed.EmptyStateController;
import unnamed.ExercisePager;
import unnamed.LectureExerciseAdapter;
import unnamed.LoadListController;

public class LectureExerciseActivity extends BaseActivity {
    @BindView(R.id.list_view)
    RecyclerView lectureExerciseList;
    @BindView(R.id.back_icon)
    View backIcon;
    @PathVariable
    String kePrefix;
    @PathVariable
    long lectureId;

    /**
     * Coordinates loading, paging and the loading/empty state for the list, typed on the item, the
     * pager's PageOffsets key and a generic ViewHolder.
     */
    LoadListController<LectureExercise, ExercisePager.PageOffsets, RecyclerView.ViewHolder> pagingHelper = new LoadListController<>();

    ExercisePager exerciseLoader;
    LectureExerciseAdapter exerciseAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.ke_lecture_exercise_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // backIcon is used right after super.onCreate, so the views must already be bound by then.
        backIcon.setOnClickListener(this::onBackClick);
        initViews();
    }

    private void onBackClick(View view) {
        onBackPressed();
        // The click is reported to the analytics SDK after navigating back.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initViews() {
        exerciseLoader = new ExercisePager(kePrefix, lectureId);
        exerciseAdapter = new LectureExerciseAdapter(kePrefix, exerciseLoader::setAutoRefresh);

        pagingHelper.initViews(findViewById(android.R.id.content));
        pagingHelper.setStateListener(new EmptyStateController(
                findViewById(R.id.pull_refresh_container),
                findViewById(R.id.loading),
                findViewById(com.vallenix.android.paging.R.id.hint)
        ) {
            @Override
            public void showEmptyView(View emptyView) {
                super.showEmptyView(emptyView);
                // Adds the "没有练习" (no exercises) text and the empty-list icon on top of the base
                // empty view.
                setTextWithIcon(emptyView, "没有练习",
                        com.vallenix.android.paging.R.drawable.list_empty);
            }
        });
        pagingHelper.bindData(this, exerciseLoader, exerciseAdapter, false);
        // loadInitial runs only after bindData has connected the loader, adapter and state
        // listener.
        exerciseLoader.loadInitial();

        // Spacing depends on view type. Type 10001 gets 20dp above it and a negative 5dp bottom;
        // type 10002 gets a negative 15dp bottom. A negative bottom pulls the following item up to
        // overlap by that amount, and other types keep zero offsets.
        lectureExerciseList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int itemType = exerciseAdapter.getItemViewType(position);
                if (itemType == 10001){
                    outRect.top = DensityUtils2.dp2px(20.0f);
                    outRect.bottom = -DensityUtils2.dp2px(5.0f);
                }else if (itemType == 10002){
                    outRect.bottom = -DensityUtils2.dp2px(15.0f);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001){
            exerciseLoader.loadInitial();
        }
    }
}
