/*
 * Shows a paged list of weekly interview replays and opens a replay list page when an item is
 * tapped. It waits for the InterviewInfo held by the activity-scoped view model, then builds a
 * pager keyed by that course prefix and hands it, with an adapter, to a LoadListController. The
 * pager passes 10 to its base class and moves its cursor forward by each page's size. An empty
 * state hides the content and shows the fragment's empty text.
 */
package com.vallenix.android.module.msfd.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.msfd.MsfdApis;
import com.vallenix.android.module.msfd.R;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.List;

import unnamed.EmptyStateController;
import unnamed.InterviewInfoViewModel;
import unnamed.InterviewViewHolder;
import unnamed.ListSpacingHelper;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.ResultCallback;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

public class InterviewReplaysFragment extends FbFragment {

    @BindView(R.id.content_container)
    ViewGroup contentContainer;

    @BindView(R.id.pull_refresh_container)
    View pullRefreshContainer;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty)
    TextView emptyView;

    /**
     * One controller lives as long as the fragment; each data load rebinds it to a new pager and
     * adapter.
     */
    private LoadListController<WeeklyInterviewSummary, Integer, InterviewViewHolder> pager = new LoadListController<>();


    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = pager.createView(inflater, container, R.layout.msfd_home_replays_fragment);
        ButterKnife.bind(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Spacing is added once here, before any adapter is set, since loadReplays can run again
        // on each LiveData update.
        ListSpacingHelper.addSpacing(recyclerView);
        // Observing with this fragment as owner reruns loadReplays for every new InterviewInfo,
        // including the value already present when observation starts.
        ViewModelProviders.of(getActivity(), new InterviewInfoViewModel.InterviewInfoViewModelFactory()).get(InterviewInfoViewModel.class)
                .getInterviewInfoLiveData()
                .observe(this, this::loadReplays);
    }

    /**
     * Builds a fresh pager for the current course prefix and binds it with a new adapter. The
     * adapter's load-more callback is the pager's setAutoRefresh, and clicks open the replay list
     * under the same prefix.
     */
    private void loadReplays(InterviewInfo interviewInfo) {
        String keCourse = interviewInfo.getKeCourse();
        ReplayPager pager = new ReplayPager(keCourse);
        this.pager.bindData(this, pager, new ReplayAdapter(pager::setAutoRefresh, (summary) -> openReplay(keCourse, summary)));
        // Pull-to-refresh is switched off, so loading goes only through the pager and the
        // adapter's load-more callback.
        pullRefreshContainer.setEnabled(false);
        this.pager.setStateListener(createRefreshHelper(contentContainer));
    }

    /**
     * For prefix "abc" the route is "/abc/interview/training/replay/list", with the summary's id
     * as lectureId and its title as title.
     */
    private void openReplay(String keCourse, WeeklyInterviewSummary summary) {
        RouteRequest.Builder reqBuilder = new RouteRequest.Builder().setUrl(String.format("/%s/interview/training/replay/list", keCourse))
                .putParam("lectureId", summary.getId()).putParam("title", summary.getTitle());
        RouteRequest request = reqBuilder.build();
        Router.getInstance().open(this, request);
    }


    /**
     * Wraps the pull-refresh container, loading view and hint found in contentView. An empty state
     * hides the whole content container and shows the fragment's own empty text view instead of
     * the view passed in.
     */
    private EmptyStateController createRefreshHelper(View contentView) {
        return new EmptyStateController(contentView.findViewById(R.id.pull_refresh_container), contentView.findViewById(R.id.loading), contentView.findViewById(R.id.hint)){
            @Override
            public void showEmptyView(View emptyView) {
                contentContainer.setVisibility(View.GONE);
                InterviewReplaysFragment.this.emptyView.setVisibility(View.VISIBLE);
            }
        };
    }

    static class ReplayAdapter extends PagingAdapter<WeeklyInterviewSummary, InterviewViewHolder>  {

        private final ValueConsumer<WeeklyInterviewSummary> onSummaryClick;

        public ReplayAdapter(LoadMoreCallback loadMoreCallback, ValueConsumer<WeeklyInterviewSummary> onSummaryClick) {
            super(loadMoreCallback);
            this.onSummaryClick = onSummaryClick;
        }

        @Override
        protected InterviewViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InterviewViewHolder(parent);
        }

        @Override
        protected void bindItem(@NonNull InterviewViewHolder holder, int position) {
            holder.bindSummary(getItem(position), onSummaryClick);
        }
    }


    static class ReplayPager extends PagingViewModel<WeeklyInterviewSummary, Integer> {

        private final String keCourse;

        /**
         * Passes 10 to the base class and keeps the prefix that every page request needs.
         */
        private ReplayPager(String keCourse) {
            super(10);
            this.keCourse = keCourse;
        }

        @Override
        protected void loadPage(Integer cursor, int limit, ResultCallback<WeeklyInterviewSummary> callback) {
            // Results reach the callback through onRspSuccess. API errors keep the observer's
            // default handling via super before being reported to the callback.
            MsfdApis.getInstance().getReplays(keCourse, cursor, limit)
                    .subscribe(new RspObserver<List<WeeklyInterviewSummary>>() {
                        @Override
                        public void onRspSuccess(List<WeeklyInterviewSummary> weeklyInterviewSummaries) {
                            handleSummaries(weeklyInterviewSummaries);
                        }

                        public void handleSummaries(List<WeeklyInterviewSummary> weeklyInterviewSummaries) {
                            callback.onSuccess(weeklyInterviewSummaries);
                        }

                        @Override
                        public void onApiException(@NonNull ApiException e) {
                            super.onApiException(e);
                            callback.onError(e);
                        }
                    });
        }

        @Override
        protected Integer nextKey(Integer lastKey, List<WeeklyInterviewSummary> result) {
            // The cursor is an offset: starting from 0, a first page of 10 items gives 10, and a
            // following page of 4 gives 14.
            return lastKey + result.size();
        }

        @Override
        protected Integer initialKey() {
            return 0;
        }
    }
}
