/*
 * Shows the user's watch history as a paged list, with labels that split recent entries from
 * earlier ones. onCreate sets up an empty adapter and loads the course configuration first,
 * because each row is bound together with the LectureCourse for its course id. Episodes start
 * loading at offset 0 only when that configuration map is non-empty. Pages of ContentEpisode are
 * appended, and paging continues while a page holds 20 or more items, with loadOffset following
 * the adapter's item count. An empty-state message appears whenever the adapter is empty, and a
 * material-download broadcast redraws the rows.
 */
package com.vallenix.android.ke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.CourseConfigApi;
import com.vallenix.android.ke.data.ContentEpisode;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.ui.adapter.HistoryEpisodeView;
import com.vallenix.android.network.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.ContentEpisodeRequest;
import unnamed.HeaderFooterAdapter;
import unnamed.UiHelper;

public class HistoryEpisodesListActivity extends BaseActivity {

    /**
     * Offset for the next page: set to the adapter's item count after each append, and reset to 0
     * when a page comes back empty.
     */
    private int loadOffset;
    private HistoryEpisodeAdapter episodeAdapter;
    /**
     * Course id to course map from CourseConfigApi, read by the adapter for every row it binds.
     */
    private HashMap<Integer, LectureCourse> lectureCourses;

    @BindView(R.id.main_container)
    ViewGroup mainContainer;

    @BindView(R.id.episode_list)
    ListViewWithLoadMore listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initList();
        loadCourseConfig();
    }

    private void initList() {
        episodeAdapter = new HistoryEpisodeAdapter(this);
        episodeAdapter.addItems(new ArrayList<>());
        listView.setAdapter(episodeAdapter);
    }

    private void loadCourseConfig() {
        // The dialog is dismissed in onFinish below.
        lifecycleDelegate.showDialog(LoadingDataDialog.class);

        new CourseConfigApi() {
            @Override
            protected void onSuccess(ApiResult apiResult) {
                super.onSuccess(apiResult);

                // A null result or an empty map shows the empty state, and episodes are never
                // requested.
                if (apiResult == null) {
                    refreshEmptyState();
                    return;
                }
                lectureCourses = apiResult.getData();
                if (CollectionUtils.isEmpty(lectureCourses)) {
                    refreshEmptyState();
                } else {
                    loadEpisodes(0);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
            }

        }.call(getSelf());
    }

    private void loadEpisodes(int offset) {
        listView.setLoading(true);

        new ContentEpisodeRequest(offset) {
            @Override
            protected void onSuccess(List<ContentEpisode> episodeList) {
                super.onSuccess(episodeList);

                // Each page has three outcomes. An empty page stops paging and adds nothing. A
                // page of fewer than 20 is appended and paging stops. A page of 20 or more is
                // appended, loading is re-enabled and a listener is installed to fetch from the
                // new offset. For example, after pages of 20 and then 7, loadOffset is 27 and no
                // further load runs.
                if (CollectionUtils.isEmpty(episodeList)) {
                    listView.resetLoadMore();
                    loadOffset = 0;
                } else if (episodeList.size() < 20) {
                    listView.resetLoadMore();
                    episodeAdapter.addItems(episodeList);
                    loadOffset = episodeAdapter.getItemCount();
                } else {
                    episodeAdapter.addItems(episodeList);
                    listView.setLoading(false);
                    loadOffset = episodeAdapter.getItemCount();
                    listView.setOnLoadMoreListener(this::loadNextPage);
                }
                refreshEmptyState();
            }

            // Invoked by the load-more listener; it reads loadOffset when it is called, not when
            // the listener was installed.
            private void loadNextPage() {
                loadEpisodes(loadOffset);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure, loading is stopped and load-more is reset, so no further page is
                // requested automatically.
                listView.setLoading(false);
                listView.resetLoadMore();
            }
        }.call(getSelf());
    }

    private void refreshEmptyState() {
        // Rows are redrawn here only when the adapter holds items.
        if (episodeAdapter.getItemCount() == 0) {
            UiHelper.showEmptyView(mainContainer, (CharSequence) "暂无观看历史");
        } else {
            UiHelper.hideEmptyView(mainContainer);
            episodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_history_episode_list;
    }

    @Override
    public String getPageId() {
        return "my.lecture.history";
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("action.download.material.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A finished material download redraws every row so they reflect the new download state.
        if ("action.download.material.succ".equals(intent.getAction())) {
            episodeAdapter.notifyDataSetChanged();
        }
        super.onBroadcast(intent);
    }

    public class HistoryEpisodeAdapter extends HeaderFooterAdapter<ContentEpisode> {

        public HistoryEpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_my_episode_history_vertical;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new HistoryEpisodeView(getSelf());
        }

        @Override
        public void bindItemView(int position, View convertView) {
            HistoryEpisodeView historyEpisodeView = (HistoryEpisodeView)convertView;
            historyEpisodeView.bind(getItem(position), lectureCourses.get(Integer.valueOf(getItem(position).getCourseId())));
            boolean isLastWeek = isWithinLastWeek(getItem(position).getEpisode().getEpisodeWatch().getLastWatchedTime());
            // Labels mark where groups begin. The first row gets the label for its own group. A
            // later row gets the earlier-watched label only when the row before it is within the
            // last week and this row is not. All other rows get no label. Only one boundary is
            // ever marked, so the grouping reads correctly when rows run from newest to oldest.
            if (position == 0) {
                historyEpisodeView.setLabel(true, isLastWeek ? "一周内观看" : "更早观看", false);
            } else if (isWithinLastWeek(getItem(position - 1).getEpisode().getEpisodeWatch().getLastWatchedTime()) && !isLastWeek) {
                historyEpisodeView.setLabel(true, "更早观看", true);
            } else {
                historyEpisodeView.setLabel(false, "", false);
            }
        }

        /**
         * True when time falls in the seven days up to now, which is 604,800,000 ms; timestamps in
         * the future return false.
         */
        private boolean isWithinLastWeek(long time) {
            long now = System.currentTimeMillis();
            return time >= now - 7 * 24 * 60 * 60 * 1000L && time <= now;
        }
    }
}
