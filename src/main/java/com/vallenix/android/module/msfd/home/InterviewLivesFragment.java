/*
 * Shows the live and upcoming daily interviews in one vertical list, using the InterviewInfo that
 * the activity-scoped view model already holds instead of loading it. When the data is absent or
 * both lists are empty, an empty view appears instead. Live items come first, then upcoming ones.
 * A click either shows a toast or routes to the live page of an interview the user has enrolled
 * in.
 */
package com.vallenix.android.module.msfd.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.msfd.R;

import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.InterviewInfoViewModel;
import unnamed.InterviewViewHolder;
import unnamed.ListSpacingHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

public class InterviewLivesFragment extends FbFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty)
    TextView emptyView;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bind must follow inflation so that recyclerView and emptyView are set before
        // onActivityCreated uses them.
        View rootView = inflater.inflate(R.layout.msfd_home_lives_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Scoping to the activity returns the same view model the host activity fills. getValue
        // takes a single snapshot without observing, so the list shows whatever the view model
        // holds at this moment.
        InterviewInfo interviewInfo = ViewModelProviders.of(getActivity(),
                new InterviewInfoViewModel.InterviewInfoViewModelFactory()).get(InterviewInfoViewModel.class)
                .getInterviewInfoLiveData()
                .getValue();
        // && binds tighter than ||, so the empty view appears when the info is null or when both
        // lists are empty; one non-empty list is enough to show the list.
        if (interviewInfo == null ||
                CollectionUtils.isEmpty(interviewInfo.getLiveDailyInterviews()) &&
                        CollectionUtils.isEmpty(interviewInfo.getUpcomingDailyInterviews())) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ListSpacingHelper.addSpacing(recyclerView);
        // The click lambda captures interviewInfo so the handler can read keCourse when it builds
        // the route.
        recyclerView.setAdapter(new LiveInterviewAdapter(interviewInfo, (interview) -> onInterviewClicked(interviewInfo, interview)));
    }

    /**
     * Upcoming items only show a toast. A live item opens the live page when the user has enrolled
     * and an episode exists; otherwise it shows a toast when no slots remain. A live item that is
     * not enrolled but still has slots does nothing here.
     */
    private void onInterviewClicked(InterviewInfo interviewInfo, UserDailyInterview interview) {
        if (interview.getType() == UserDailyInterview.TYPE_UPCOMING) {
            ToastUtils.showShort("未到直播时间");
        } else if (interview.getType() == UserDailyInterview.TYPE_LIVE) {
            if (interview.isHasEnrolled() && interview.getEpisode() != null) {
                openLivePage(interviewInfo.getKeCourse(), interview.getId(), interview.getEpisode().getId(), interview.getEpisode().getBizType());
            } else if (interview.getLeftEnrollCount() <= 0) {
                ToastUtils.showShort("直播已满员");
            }

        }
    }

    private void openLivePage(String keCourse, long lectureId, long episodeId, int bizType) {
        // For example, keCourse "abc", lecture 12 and episode 34 give
        // "/abc/lecture/12/episode/34/live".
        String url = String.format("/%s/lecture/%s/episode/%s/live", keCourse, lectureId, episodeId);
        RouteRequest request = new RouteRequest.Builder().setUrl(url)
                .putParam("bizType", bizType)
                .build();
        Router.getInstance().open(getActivity(), request);
    }

    static class LiveInterviewAdapter extends RecyclerView.Adapter<InterviewViewHolder> {

        private final InterviewInfo info;

        private final ValueConsumer<UserDailyInterview> onItemClick;

        public LiveInterviewAdapter(InterviewInfo interviewInfo, ValueConsumer<UserDailyInterview> onInterviewClicked) {
            this.info = interviewInfo;
            this.onItemClick = onInterviewClicked;
        }

        @NonNull
        @Override
        public InterviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InterviewViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull InterviewViewHolder holder, int position) {
            // With 2 live and 3 upcoming items, positions 0 and 1 bind live items with the flag
            // true, and positions 2 to 4 bind upcoming items 0 to 2 with it false.
            int liveTotal = CollectionUtils2.isEmpty(info.getLiveDailyInterviews()) ? 0 : info.getLiveDailyInterviews().size();
            if (position < liveTotal) {
                holder.bindInterview(info.getLiveDailyInterviews().get(position), true, onItemClick);
            } else {
                holder.bindInterview(info.getUpcomingDailyInterviews().get(position - liveTotal), false, onItemClick);
            }
        }

        @Override
        public int getItemCount() {
            // A list that CollectionUtils2 reports empty adds nothing. This total must match the
            // live/upcoming split in onBindViewHolder.
            int total = 0;
            if (!CollectionUtils2.isEmpty(info.getLiveDailyInterviews())) {
                total += info.getLiveDailyInterviews().size();
            }
            if (!CollectionUtils2.isEmpty(info.getUpcomingDailyInterviews())) {
                total += info.getUpcomingDailyInterviews().size();
            }
            return total;
        }
    }
}
