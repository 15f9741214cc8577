/*
 * Shows a teacher's episodes in pages, under an introduction header and a history-title header.
 * onCreate injects the route values, sets the title, installs an empty adapter, builds both
 * headers, and requests from index 0. Each reply adds the headers, appends its items, and records
 * the adapter's item count as the next offset. A page of 20 or more installs a load-more listener
 * that requests from that offset, and a shorter page ends paging. A failed load keeps the rows
 * already loaded and just stops the loading state.
 */
package com.vallenix.android.ke.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.TeacherEpisodeApi;
import com.vallenix.android.ke.data.TeacherEpisode;
import com.vallenix.android.ke.ui.adapter.TeacherEpisodeHistoryTitle;
import com.vallenix.android.ke.ui.adapter.TeacherEpisodeView;
import com.vallenix.android.ke.ui.adapter.TeacherIntroductionView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;

import unnamed.HeaderFooterAdapter;
import unnamed.OnLoadMoreListener;
import unnamed.Router;
import unnamed.UiHelper;

public class TeacherEpisodeListActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.main_container)
    ViewGroup container;
    @BindView(R.id.episode_list)
    ListViewWithLoadMore listView;
    /**
     * kePrefix is taken from the route path, is sent with every page request, and is passed to
     * each row when it renders.
     */
    @PathVariable
    private String kePrefix;
    @RequestParam
    private Teacher teacher;

    private TeacherIntroductionView introductionView;
    private TeacherEpisodeHistoryTitle historyTitleView;
    private EpisodeAdapter adapter;
    private int teacherId;
    private int nextIndex;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teacher_episode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills kePrefix and teacher from the intent before either is read below.
        Router.getInstance().injectFromIntent(this);
        // With no teacher, the method returns before the adapter and headers exist, so no load
        // ever starts.
        if (teacher == null) {
            showIllegalCallToast();
            return;
        }
        titleBar.setTitle(teacher.getName());
        teacherId = teacher.getId();
        adapter = new EpisodeAdapter(this);
        adapter.addItems(new ArrayList<TeacherEpisode>());
        listView.setAdapter(adapter);
        introductionView = new TeacherIntroductionView(getSelf());
        historyTitleView = new TeacherEpisodeHistoryTitle(getSelf());
        loadEpisodes(0);
    }


    /**
     * startIndex is the offset of the first item requested. For example, if getItemCount reports
     * 20 after a 20-item first page, the next load-more asks from 20. A 7-item reply to that
     * request then ends paging.
     */
    private void loadEpisodes(final int startIndex) {
        listView.setLoading(true);
        new TeacherEpisodeApi(kePrefix, teacherId, startIndex) {
            @Override
            protected void onSuccess(ApiResult result) {
                super.onSuccess(result);
                refreshIntroduction();
                // An empty reply stops paging and resets the offset to 0.
                if (result == null || result.getList() == null) {
                    listView.resetLoadMore();
                    nextIndex = 0;
                } else {
                    // A page shorter than 20 items is the last one
                    if (result.getList().size() < 20) {
                        refreshHistoryTitle();
                        listView.resetLoadMore();
                        adapter.addItems(result.getList());
                        nextIndex = adapter.getItemCount();
                    } else {
                        refreshHistoryTitle();
                        adapter.addItems(result.getList());
                        // Only a full page clears the loading flag before the load-more listener
                        // is attached, so the list can ask for more.
                        listView.setLoading(false);
                        nextIndex = adapter.getItemCount();
                        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                loadEpisodes(nextIndex);
                            }
                        });
                    }
                }
                // Hides the container's empty view once any reply arrives, whatever it held.
                updateContainer();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                refreshIntroduction();
                listView.setLoading(false);
                listView.resetLoadMore();
            }
        }.execute(getSelf());
    }

    /**
     * Called on both success and failure, so the teacher introduction still appears when the
     * episodes fail to load.
     */
    private void refreshIntroduction() {
        introductionView.setTeacher(teacher);
        adapter.addHeaderView(introductionView);
        adapter.notifyDataSetChanged();
    }

    private void refreshHistoryTitle() {
        adapter.addHeaderView(historyTitleView);
        adapter.notifyDataSetChanged();
    }

    private void updateContainer() {
        UiHelper.hideEmptyView(container);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each row is a TeacherEpisodeView built in code, and bindItemView renders the episode at that
     * position with the activity's kePrefix.
     */
    public class EpisodeAdapter extends HeaderFooterAdapter<TeacherEpisode> {
        public EpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.adapter_teacher_episode;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new TeacherEpisodeView(getSelf());
        }

        @Override
        public void bindItemView(int position, View view) {
            final TeacherEpisodeView episodeView = (TeacherEpisodeView) view;
            episodeView.render(getItem(position), kePrefix);
        }
    }

}
