/*
 * Screen that loads one lecture task's statistics and shows them in a paged list under a title
 * tab. The router fills lectureId and taskType from the path. onCreate requests the statistics and
 * calls showStatistics only when the payload parses into typed data. showStatistics wires a
 * loader, an adapter and the paging helper together. A material-download broadcast redraws the
 * list.
 */
package com.vallenix.android.module.jingpinban.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.BroadcastRegistry;
import unnamed.PagingAdapter;
import unnamed.PagingListHelper;
import unnamed.StatisticsItem;
import unnamed.TaskStatisticsAdapter;
import unnamed.TaskStatisticsLoader;
import unnamed.ToastUtils;

@Route("/jingpinban/{lectureId}/statistics/{taskType}")
public class TaskStatisticsActivity extends BaseActivity {
    @PathVariable
    int lectureId;

    @PathVariable
    int taskType;

    @BindView(R.id.container)
    View container;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    @BindView(R.id.list_view)
    RecyclerView contentList;

    @BindView(R.id.title_tab)
    TabLayout titleTab;

    @BindView(R.id.back)
    View backImg;

    /**
     * Created together with the activity, but attached and initialised only once showStatistics
     * runs.
     */
    private PagingListHelper<StatisticsItem, Long, RecyclerView.ViewHolder> statisticsAdapter = new PagingListHelper<>();

    @Override
    public int getLayoutId() {
        return R.layout.jpb_detail_statistics_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backImg.setOnClickListener(this::onBackClicked);
        JPBKeApi.get().getTaskStatistics(lectureId, taskType).subscribe(new ApiObserverNew<BaseRsp<TaskStatistics>>(this) {
            @Override
            public void onData(BaseRsp<TaskStatistics> rsp) {
                // getTaskData parses the payload at this point. A null result shows a load-failure
                // toast and leaves the list unset.
                if (rsp.getData().getTaskData() != null) {
                    showStatistics(rsp.getData());
                } else {
                    ToastUtils.show("加载失败");
                }
            }

            @Override
            public void disposeSubscription() {

            }
        });
    }

    public void showStatistics(TaskStatistics statistics) {
        TaskStatisticsLoader content = new TaskStatisticsLoader(lectureId, taskType, statistics);
        // The loader's load method is adapted to the PagingAdapter.Loader interface that the
        // adapter pages through.
        PagingAdapter.Loader<StatisticsItem, Long> source = content::load;
        TaskStatisticsAdapter params = new TaskStatisticsAdapter(source, lectureId, titleTab);
        params.attachTo(contentList);
        statisticsAdapter.attach(container);
        statisticsAdapter.init(this, content, params, true);
        // Stops horizontal swipes, such as those on the list or tabs, from starting a
        // pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
    }

    private void onBackClicked(final View view) {
        onBackPressed();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry().addReceiver("action.download.material.succ", intent -> onMaterialDownloaded(intent));
    }

    private void onMaterialDownloaded(Intent intent) {
        // Ignores any intent whose action is not the download-success action.
        if (!"action.download.material.succ".equals(intent.getAction())) {
            return;
        }
        // The list or its adapter can still be missing if statistics never loaded, and then
        // nothing is redrawn. Otherwise every row is redrawn so it can show the new material
        // state.
        if (contentList != null && contentList.getAdapter() != null) {
            contentList.getAdapter().notifyDataSetChanged();
        }
    }
}
