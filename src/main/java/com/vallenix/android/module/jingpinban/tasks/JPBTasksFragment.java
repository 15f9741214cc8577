/*
 * Runs the task-list page. onActivityCreated fetches task statistics for the lecture and type. On
 * success, showStatistics wires a DailyTaskLoader and a DailyTaskAdapter into a LoadListController
 * and binds the header, and setupTitleBar adds the clear-cache action and the collapse listener.
 * The loader's LiveData then drives the header's scroll flags and filter visibility, and the
 * header's cursor callback reloads the list from a chosen position. Status-bar and back actions go
 * through the optional TasksPageListener; taskController stays null until statistics arrive.
 */
package com.vallenix.android.module.jingpinban.tasks;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.module.jingpinban.tasks.header.TasksHeaderView;
import com.vallenix.android.module.jingpinban.detail.TaskStatistics;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.BroadcastRegistry;
import unnamed.DailyTaskAdapter;
import unnamed.DailyTaskLoader;
import unnamed.DensityUtils;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.MaterialManager;
import unnamed.PagingResult;
import unnamed.TaskListItem;
import unnamed.TasksPageListener;
import unnamed.TextCache;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.ViewEffects;

public class JPBTasksFragment extends FbFragment {
    @BindView(R.id.container)
    View container;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.tasks_header_view)
    TasksHeaderView tasksHeaderView;
    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;

    /**
     * Named adapter but holds the LoadListController. showStatistics has a local DailyTaskAdapter
     * with the same name, hence the explicit JPBTasksFragment.this.adapter there.
     */
    private LoadListController<TaskListItem, Long, RecyclerView.ViewHolder> adapter = new LoadListController<>();

    private long lectureId;
    private int taskType;
    private DailyTaskLoader taskController;
    /**
     * Set only through setListener, before the fragment is added; it may be null, so every use
     * checks it.
     */
    private TasksPageListener listener;

    public void setListener(TasksPageListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jpb_tasks_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments holding these keys; without them
        // getArguments() returns null and this line throws.
        lectureId = getArguments().getLong("lecture_id");
        taskType = getArguments().getInt("task_type");
        TasksPageListener listener = this.listener;
        if (listener != null) {
            listener.initStatusBar();
        }
        new ViewBinder(titleBar).setOnClickListener(R.id.back, view -> onBackClick(view));
        JPBKeApi.getApi()
                .getTaskStatistics(lectureId, taskType)
                .subscribe(new ApiObserverNew<BaseRsp<TaskStatistics>>(JPBTasksFragment.this) {
                    @Override
                    public void onData(BaseRsp<TaskStatistics> statisticsBaseRsp) {
                        // A response with null taskData counts as a load failure and is not shown.
                        if (statisticsBaseRsp.getData().getTaskData() != null) {
                            showStatistics(statisticsBaseRsp.getData());
                            setupTitleBar(statisticsBaseRsp.getData());
                        } else {
                            ToastUtils.showShort(R.string.load_data_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort(R.string.load_data_fail);
                    }

                    @Override
                    public void disposeSubscription() {
                        // Dismisses whatever the fragment's dialog manager is showing when the
                        // subscription is disposed.
                        JPBTasksFragment.this.getDialogManager().dismiss();
                    }
                });
    }

    private void showStatistics(TaskStatistics statistics) {
        taskController = new DailyTaskLoader(lectureId, taskType);
        // The loader's setAutoRefresh is passed to the adapter as a callback, and each task click
        // goes to trackTaskClick.
        DailyTaskAdapter adapter = new DailyTaskAdapter(
                taskController::setAutoRefresh, lectureId, (ValueConsumer<Task>) task -> trackTaskClick(statistics, task));
        adapter.addSpacingDecoration(recyclerView);
        JPBTasksFragment.this.adapter.initViews(container);
        JPBTasksFragment.this.adapter.bindData(this, taskController, adapter);
        // Pull-to-refresh is off; reloads come from the header cursor and the clear-cache action.
        ptrFrameLayout.setEnabled(false);
        // Both observers are tied to this fragment's lifecycle and stop when it is destroyed.
        taskController.getResults().observe(this, result -> updateScrollFlags(result));
        taskController.getNoMoreDataLiveData().observe(this, noMoreData -> updateFilterVisibility(statistics, noMoreData));
        tasksHeaderView.bind(lectureId, statistics.getTaskType(), statistics.getTaskData(),
                (cursorDaySetCode, cursorTaskId) -> reloadTasks(cursorDaySetCode, cursorTaskId));
        // Page-view event: the course title is looked up in TextCache by lectureId, and the
        // content is the statistics' task name.
        EventTracker.logEvent(60010037L, new Object[]{"course", TextCache.getInstance().get(lectureId), "content", statistics.getTaskData().getName()});
    }

    private void trackTaskClick(TaskStatistics statistics, Task task) {
        // The content value comes from statistics, so every click logs the same course/content
        // pair whichever task was clicked.
        EventTracker.logEvent(60010074L, new Object[]{"course", TextCache.getInstance().get(lectureId), "content", statistics.getTaskData().getName()});
    }

    private void updateScrollFlags(PagingResult result) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) tasksHeaderView.getLayoutParams();
        // An empty or null page clears the flags so the header stays fixed; with items, the header
        // can scroll off with the list. The setLayoutParams call below is what applies the change.
        if (result.items == null || result.items.size() == 0) {
            layoutParams.setScrollFlags(0);
        } else {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        tasksHeaderView.setLayoutParams(layoutParams);
    }

    private void updateFilterVisibility(TaskStatistics statistics, Boolean noMoreData) {
        // true means the loader reports no more data, and the filter is hidden; false shows the
        // filter and logs an event.
        tasksHeaderView.setTaskFilterVisible(noMoreData ? View.GONE : View.VISIBLE);
        if (!noMoreData) {
            EventTracker.logEvent(60010104L, new Object[]{"product-type", statistics.getTaskData().getName()});
        }
    }

    private void reloadTasks(int cursorDaySetCode, long cursorTaskId) {
        // The order is retry, then set the cursor, then refresh, so the cursor is in place before
        // refresh and the new load starts at the day-set code and task id chosen in the header.
        taskController.retry();
        taskController.setCursor(cursorDaySetCode, cursorTaskId);
        taskController.refresh();
    }

    private void setupTitleBar(TaskStatistics statistics) {
        // The right-hand title, which opens the clear-cache dialog, is shown only for task type 7.
        new ViewBinder(titleBar)
                .setVisibility(R.id.title_bar_right_title, statistics.getTaskType() != 7 ? View.GONE : View.VISIBLE)
                .setOnClickListener(R.id.title_bar_right_title, view -> onClearClick(view));
        // Each successful statistics load adds one more offset listener.
        appbarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onOffsetChanged(appBarLayout, verticalOffset));
    }

    private void onBackClick(View view) {
        TasksPageListener listener = this.listener;
        if (listener != null) {
            listener.back();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onClearClick(View view) {
        showClearCacheDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The fade runs over the first 50dp of collapse. Example: offset -25dp gives alpha 0.5, a
        // mid-grey title on a half-white background, and onTitleBarCollapsed(false) because 0.5 is
        // not above 0.5. At -30dp alpha is 0.6 and the icons turn dark; past -50dp alpha stays at
        // 1.
        float alpha = Math.min(1F, Math.abs(verticalOffset) * 1.0F / DensityUtils.dp2px(50));
        int textColor = ArgbEvaluatorCompat.getInstance().evaluate(alpha, Color.WHITE, Color.BLACK);
        ViewEffects.tintView(titleBar, textColor);
        titleBar.setBackgroundColor(ArgbEvaluatorCompat.getInstance().evaluate(alpha, Color.TRANSPARENT, Color.WHITE));
        TasksPageListener listener = this.listener;
        if (listener != null) {
            listener.onTitleBarCollapsed(alpha > 0.5F);
        }
    }

    private void showClearCacheDialog() {
        // The negative button, labelled continue, does the clearing and the positive button
        // cancels. The message warns that all downloaded study materials are removed and must be
        // downloaded again to view.
        new AlertDialog.Builder(getContext())
                .dialogManager(getDialogManager())
                .message("清空所有已下载的学习资料，如果查看需要重新下载")
                .negativeText("继续")
                .positiveText(R.string.cancel)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onNegative() {
                        MaterialManager.clearCache();
                        // Null until statistics have loaded; once set, the list is refreshed after
                        // the cache is cleared.
                        if (taskController != null) {
                            taskController.refresh();
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("action.download.material.succ", intent -> onMaterialDownloaded(intent));
    }

    private void onMaterialDownloaded(Intent intent) {
        // Returns early for any other action.
        if (!"action.download.material.succ".equals(intent.getAction())) {
            return;
        }
        // Every row is redrawn so download state is re-read; this is skipped while the list or its
        // adapter is absent.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

}
