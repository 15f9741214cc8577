/*
 * Runs the enrolment screen around EnrollViewModel. onCreate gives the three lists their adapters,
 * observes the home, daily group and enrol result live data, and loads the home. Picking a tag
 * reloads the home for that tag. Picking a day loads that day's interviews for the current tagId
 * into the shared interviews list, which InterviewAdapter draws. An open interview's button shows
 * the enrol dialog, and a successful result updates the list and the free count in place.
 */
package com.vallenix.android.module.msfd.enroll;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.msfd.R;
import com.vallenix.android.module.msfd.enroll.data.DailyInterviewGroupSummary;
import com.vallenix.android.module.msfd.enroll.data.InterviewTag;
import com.vallenix.android.module.msfd.enroll.data.UserDailyInterviewGroup;
import com.vallenix.android.module.msfd.enroll.data.WeeklyInterviewHome;
import com.vallenix.android.module.msfd.home.UserDailyInterview;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DailyInterviewGroupViewHolderFactory;
import unnamed.MsfdDateFormatUtils;
import unnamed.EnrollDialogs;
import unnamed.EnrollViewModel;
import unnamed.InterviewTagViewHolderFactory;
import unnamed.SelectableAdapter;
import unnamed.ViewBinder;

/**
 * Weekly interview enrolment, opened from the msfd home with its keCourse (request 1949): the week's
 * tags and days, the chosen day's interviews, each enrolled with a coaching pass (type 1) or review
 * points (type 2). A successful enrolment sets RESULT_OK, so the home reloads.
 */
@Route("/msfd/enroll")
public class EnrollActivity extends BaseActivity {

    /**
     * Filled from the route request and passed to each view model call on this screen.
     */
    @RequestParam
    private String keCourse;

    private EnrollViewModel viewModel;

    /**
     * The last home loaded; a null home is not stored, so the previous one stays. onEnrollClick
     * reads its counts and needs it non-null, which holds because days, and so interviews, only
     * appear after a home has loaded.
     */
    private WeeklyInterviewHome home;

    /**
     * The tag of the shown week, taken from the home; the day adapter sends it with each day
     * request.
     */
    private int tagId;

    /**
     * Shared by onGroupLoaded, which refills it, onEnrollResult, which edits it, and the adapter,
     * which reads it.
     */
    private final List<UserDailyInterview> interviews = new ArrayList<>();

    /**
     * The lambdas read viewModel only when an item is picked, after onCreate has set it.
     */
    private final SelectableAdapter<InterviewTag> tagAdapter = new SelectableAdapter<>(
            (tag, selected) -> viewModel.chooseWeek(keCourse, tag.getTagId()), false, false,
            new InterviewTagViewHolderFactory(R.layout.msfd_enroll_tag_item));

    private final SelectableAdapter<DailyInterviewGroupSummary> dayAdapter = new SelectableAdapter<>(
            (day, selected) -> viewModel.loadDailyGroup(keCourse, tagId, day.getStartTime()), false, false,
            new DailyInterviewGroupViewHolderFactory(R.layout.msfd_enroll_day_item));

    private final InterviewAdapter interviewAdapter = new InterviewAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((RecyclerView) findViewById(R.id.tag_list)).setAdapter(tagAdapter);
        ((RecyclerView) findViewById(R.id.day_list)).setAdapter(dayAdapter);
        ((RecyclerView) findViewById(R.id.interview_list)).setAdapter(interviewAdapter);

        viewModel = ViewModelProviders.of(this).get(EnrollViewModel.class);
        // Observers are registered before the first request, so its result is delivered here.
        viewModel.getHomeLiveData().observe(this, this::onHomeLoaded);
        viewModel.getDailyGroupLiveData().observe(this, this::onGroupLoaded);
        viewModel.getEnrollResultLiveData().observe(this, this::onEnrollResult);
        // Tag id 0 on the first load; the home that comes back names the chosen tag.
        viewModel.chooseWeek(keCourse, 0);
    }

    private void onHomeLoaded(WeeklyInterviewHome home) {
        if (home == null) {
            return;
        }
        this.home = home;
        // Only the chosen tag is marked selected, so the tag strip shows the week the server
        // chose.
        tagId = home.getChosenTagId();
        for (InterviewTag tag : home.getInterviewTags()) {
            tag.setSelected(tag.getTagId() == tagId);
        }
        tagAdapter.setItems(home.getInterviewTags());
        // The previous day's interviews stay shown until a new day is loaded.
        dayAdapter.setItems(home.getUserWeeklyInterviewDetail().getDailyInterviewGroupSummaries());
        ((TextView) findViewById(R.id.desc)).setText(home.getText() == null ? "" : TextUtils.join("\n", home.getText()));
    }

    private void onGroupLoaded(UserDailyInterviewGroup group) {
        // Cleared first, so a null group or one with no interviews leaves the list empty.
        interviews.clear();
        if (group != null && group.getDailyInterviews() != null) {
            interviews.addAll(group.getDailyInterviews());
        }
        interviewAdapter.notifyDataSetChanged();
    }

    private void onEnrollClick(UserDailyInterview interview) {
        // The free option is offered while leftFreeCount is above 0, and remarkCount is passed for
        // the points option. Positive enrols with type 1, negative with type 2.
        EnrollDialogs.showEnrollDialog(this, getDialogManager(), interview.getTitle(),
                home.getLeftFreeCount() > 0, home.getRemarkCount(), new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        viewModel.enrollInterview2(keCourse, interview.getId(), 1);
                    }

                    @Override
                    public void onNegative() {
                        viewModel.enrollInterview2(keCourse, interview.getId(), 2);
                    }
                });
    }

    /**
     * The result carries the interview id as its timestamp. A null response is a failed request,
     * which the request's observer has already reported.
     */
    private void onEnrollResult(EnrollViewModel.EnrollResult result) {
        if (result.getResponse() == null) {
            return;
        }
        // Success needs both the response's success flag and data TRUE. Otherwise the server
        // message is shown in a toast, or a fixed failure text if that message is empty.
        if (!result.getResponse().isSuccess() || !Boolean.TRUE.equals(result.getResponse().getData())) {
            ToastUtils.showShort(TextUtils.isEmpty(result.getResponse().getMsg()) ? "报名失败" : result.getResponse().getMsg());
            return;
        }
        // Each interview with the matching id is marked enrolled and loses one seat; e.g. 3 left
        // of a limit of 10 becomes 2 and shows as 余2/10.
        for (UserDailyInterview interview : interviews) {
            if (interview.getId() == result.getTimestamp()) {
                interview.setHasEnrolled(true);
                interview.setLeftEnrollCount(interview.getLeftEnrollCount() - 1);
            }
        }
        // Only type 1 spends a free pass, so the next dialog offers the free option only while
        // passes remain.
        if (result.getType() == 1) {
            home.setLeftFreeCount(home.getLeftFreeCount() - 1);
        }
        interviewAdapter.notifyDataSetChanged();
        ToastUtils.showShort("报名成功");
        // RESULT_OK tells the caller that something was enrolled.
        setResult(RESULT_OK);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.msfd_enroll_activity;
    }

    /**
     * An inner class, so it reads the activity's interviews list directly; callers notify it after
     * changing that list.
     */
    private class InterviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.msfd_home_interview_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UserDailyInterview interview = interviews.get(position);
            // A row is open only when the user has not enrolled and at least one seat is left. The
            // button shows the enrolled label when enrolled, the enrol label when open and the
            // full label otherwise. Only open rows get a click listener, so the others do nothing
            // on tap.
            boolean open = !interview.isHasEnrolled() && interview.getLeftEnrollCount() > 0;
            ViewBinder.with(holder.itemView)
                    .setText(R.id.title, interview.getTitle())
                    .setText(R.id.time, MsfdDateFormatUtils.formatTimeRange(interview.getStartTime(), interview.getEndTime()))
                    .setText(R.id.enroll_count, String.format(Locale.CHINESE, "余%d/%d", interview.getLeftEnrollCount(), interview.getEnrollLimit()))
                    .setText(R.id.action, interview.isHasEnrolled() ? "已报名" : open ? "报名" : "已满")
                    .setOnClickListener(R.id.action, open ? v -> onEnrollClick(interview) : null);
        }

        @Override
        public int getItemCount() {
            return interviews.size();
        }
    }
}
