/*
 * Runs the statistics page for task types outside the list set. It fetches task statistics, then
 * builds a DailyTaskPager and a DailyTaskListAdapter under a LoadListController and binds a
 * StatisticsPagerView with the title tabs. The pager's LiveData drives the pager view's scroll
 * flags and filter visibility, and the pager view's cursor callback reloads the list. Unlike
 * JPBTasksFragment it has no TasksPageListener: back goes straight to the activity's
 * onBackPressed.
 */
package com.vallenix.android.module.jingpinban.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.tasks.taskstatistics.StatisticsPagerView;
import com.vallenix.android.module.jingpinban.detail.TaskStatistics;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.BroadcastRegistry;
import unnamed.DailyTaskListAdapter;
import unnamed.DailyTaskPager;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.PagingResult;
import unnamed.StatisticsTaskItem;

public class JpbTaskStatisticsFragment extends FbFragment {
    @BindView(R.id.container)
    View container;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView contentList;
    @BindView(R.id.statistics_pager_view)
    StatisticsPagerView statisticsPagerView;
    @BindView(R.id.back)
    View backImg;
    @BindView(R.id.title_tab)
    TabLayout titleTab;

    /**
     * Holds the LoadListController; showStatistics has a local DailyTaskListAdapter with the same
     * name, so that method qualifies this field.
     */
    private LoadListController<StatisticsTaskItem, Long, RecyclerView.ViewHolder> adapter = new LoadListController<>();

    private long lectureId;
    private int taskType;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jpb_task_statistics_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These are the keys JPBTasksActivity puts; the fragment must be created with them.
        lectureId = getArguments().getLong("lecture_id");
        taskType = getArguments().getInt("task_type");
        backImg.setOnClickListener(v -> onBackClick(v));
        JPBKeApi.getApi()
                .getTaskStatistics(lectureId, taskType)
                .subscribe(new ApiObserverNew<BaseRsp<TaskStatistics>>(JpbTaskStatisticsFragment.this) {
                    @Override
                    public void onData(BaseRsp<TaskStatistics> statisticsBaseRsp) {
                        // Null taskData shows a load-failed toast instead of the page.
                        if (statisticsBaseRsp.getData().getTaskData() != null) {
                            showStatistics(statisticsBaseRsp.getData());
                        } else {
                            ToastUtils.showShort("加载失败");
                        }
                    }

                    @Override
                    public void disposeSubscription() {

                    }
                });
    }

    public void showStatistics(TaskStatistics statistics) {
        // The pager is local and captured by the reload lambda, which is why reloadTasks is static
        // and takes the pager as a parameter.
        DailyTaskPager taskController = new DailyTaskPager(lectureId, taskType);
        DailyTaskListAdapter adapter = new DailyTaskListAdapter(
                taskController::setAutoRefresh, lectureId);
        adapter.addSpacingDecoration(contentList);
        JpbTaskStatisticsFragment.this.adapter.initViews(container);
        // This call passes an extra true that the list page's bindData call does not.
        JpbTaskStatisticsFragment.this.adapter.bindData(this, taskController, adapter, true);
        // Horizontal drags in the pager no longer start a pull. Pull-to-refresh is then disabled
        // outright, so reloads come only from the cursor callback.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setEnabled(false);
        // The results value is cast to PagingResult for the scroll-flag check.
        taskController.getResults().observe(this, result -> updateScrollFlags((PagingResult) result));
        taskController.getHasMoreState().observe(this, hasMore -> updateFilterVisibility(statistics, hasMore));
        statisticsPagerView.bind(statistics, titleTab, lectureId,
                (cursorDaySetCode, cursorTaskId) -> reloadTasks(taskController, cursorDaySetCode, cursorTaskId));
    }

    private void updateScrollFlags(PagingResult result) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) statisticsPagerView.getLayoutParams();
        // Empty or null results pin the pager view; any items let it scroll off with the list.
        if (result.items == null || result.items.size() == 0) {
            layoutParams.setScrollFlags(0);
        } else {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        statisticsPagerView.setLayoutParams(layoutParams);
    }

    private void updateFilterVisibility(TaskStatistics statistics, Boolean hasMore) {
        // When hasMore is true the filter is hidden; when false the filter is shown and the same
        // event id as the list page is logged.
        statisticsPagerView.setTaskFilterVisible(hasMore ? View.GONE : View.VISIBLE);
        if (!hasMore) {
            EventTracker.logEvent(60010104L, new Object[]{"product-type", statistics.getTaskData().getName()});
        }
    }

    private static void reloadTasks(DailyTaskPager pager, int cursorDaySetCode, long cursorTaskId) {
        // As on the list page, the cursor is set between retry and refresh so the refreshed load
        // starts at the chosen position.
        pager.retry();
        pager.setCursor(cursorDaySetCode, cursorTaskId);
        pager.refresh();
    }

    private void onBackClick(View view) {
        // getActivity() is null once the fragment is detached; the click is then only tracked.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("action.download.material.succ", intent -> onMaterialDownloaded(intent));
    }

    private void onMaterialDownloaded(Intent intent) {
        // Returns early for any action other than the download-success one.
        if (!"action.download.material.succ".equals(intent.getAction())) {
            return;
        }
        // Every row rebinds after a material download; this is skipped while the list or its
        // adapter is absent.
        if (contentList != null && contentList.getAdapter() != null) {
            contentList.getAdapter().notifyDataSetChanged();
        }
    }
}
