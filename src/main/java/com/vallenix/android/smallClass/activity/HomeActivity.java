/*
 * Shows a small-class home screen for one lecture: a student number, a forecast score, an answer
 * count and a correct rate, followed by an exercise card and a live-lecture card. Each resume
 * starts an AsyncTask that calls four APIs in sequence on a background thread, stores each result
 * in a field, and returns a status code. onPostExecute then does one of three things: it renders
 * everything through showSummary, it closes the screen when the course prefix does not match, or
 * it shows an error tip. The rendering methods read those fields, so they may only run after a
 * status of 1, which guarantees that all four are non-null.
 */
package com.vallenix.android.smallClass.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.smallClass.HomeCardView;
import com.vallenix.android.smallClass.R;
import com.vallenix.android.smallClass.api.EpisodeStateApi;
import com.vallenix.android.smallClass.api.ExerciseStateApi;
import com.vallenix.android.smallClass.api.SmallClassSummaryApi;
import com.vallenix.android.smallClass.data.ExerciseState;
import com.vallenix.android.business.question.data.report.SimpleUserReport;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ClassRegistry;
import unnamed.CourseManager;
import unnamed.SmallClassRouter;
import unnamed.QuizManager;
import unnamed.DateFormatter;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.UserReportApi;

public class HomeActivity extends BaseActivity {
    @BindView(R.id.smallclass_number)
    TextView numberView;
    @BindView(R.id.smallclass_home_score)
    TextView scoreView;
    @BindView(R.id.smallclass_home_question_number)
    TextView questionNumView;
    @BindView(R.id.smallclass_home_question_rate)
    TextView questionRateView;
    @BindView(R.id.smallclass_home_state_area)
    LinearLayout stateArea;
    @BindView(R.id.smallclass_home_tip_area)
    ViewGroup tipArea;

    @BindView(R.id.smallclass_titlebar)
    TitleBar titleBar;

    /**
     * Filled from the route path and used for the summary request, the episode-state request and
     * both card click routes; the user-report and exercise requests use the current course prefix
     * instead.
     */
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;
    /**
     * Passed as a request parameter; the load and both click handlers call it directly, and
     * onCreate skips title bar setup when it is absent.
     */
    @RequestParam
    private Lecture lecture;

    /**
     * Holds only the most recent load, so a new load or onDestroy can cancel the previous one.
     */
    private AsyncTask loadTask;
    /**
     * These four results are written by the background task and read on the main thread by
     * showSummary and the card builders; each holds its value from the last load that reached it.
     */
    private SmallClassSummaryApi.ApiResult summaryResult;
    private EpisodeStateApi.ApiResult episodeStateResult;
    private ExerciseStateApi.ApiResult exerciseStateResult;
    private SimpleUserReport userReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check lecture
        if (lecture == null) {
            showIllegalCallToast();
            return;
        }
        // init title bar
        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads again on every resume, not only on creation, so data is fetched again after
        // returning from the screens opened by the card buttons.
        loadData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.smallclass_home_activity;
    }

    @Override
    public void onDestroy() {
        // Once an AsyncTask is cancelled it calls onCancelled instead of onPostExecute, so a
        // pending load will not render into a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        titleBar.setTitle("笔试系统小班");
    }

    private void loadData() {
        // A resume during a running load replaces it; the cancelled task skips onPostExecute, so
        // the loading dialog shown next is dismissed only by the newest task.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        lifecycleDelegate.showDialog(BaseActivity.ModelLoadingDialog.class);
        // The Integer result is a status: 1 means all data loaded, -10 means the summary's course
        // prefix differs from the current one, -1 means a request returned nothing usable, and -20
        // means an ApiException was thrown. Each step returns early, so any later fields keep
        // their values from an earlier load.
        loadTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    // load summary data
                    summaryResult = (SmallClassSummaryApi.ApiResult) new SmallClassSummaryApi(kePrefix, lecture.getId()).syncCall(getSelf());
                    if (summaryResult == null) {
                        return -1;
                    }
                    // From here on, kePrefix is a local holding the current course prefix and
                    // shadows the routed field, which is why the episode request below names
                    // HomeActivity.this.kePrefix explicitly.
                    String kePrefix = CourseManager.getInstance().getCurrentPrefix();
                    int courseId = CourseManager.getInstance().getCurrentCourseId();
                    // If the summary reports one prefix while the current course uses another, the
                    // result is -10, which shows a toast and finishes the activity.
                    if (!summaryResult.apeCoursePrefix.equals(kePrefix)) {
                        return -10;
                    }
                    // The user report is selected by current prefix, course id, user id and quiz
                    // id together.
                    int quizId = QuizManager.getInstance().getQuizId();
                    // load user report data
                    userReport = new UserReportApi(kePrefix, courseId, UserSession.getInstance().getUserId(), quizId).syncCall((ClassRegistry) null);
                    if (userReport == null) {
                        return -1;
                    }
                    // load exercise state
                    String prefix = CourseManager.getInstance().getCurrentPrefix();
                    List<ExerciseStateApi.ApiResult> result = (List<ExerciseStateApi.ApiResult>) new ExerciseStateApi(prefix, lecture.getId()).syncCall(getSelf());
                    if (result == null || result.size() == 0) {
                        return -1;
                    }
                    // Only the first element of the exercise-state list is used; a null or empty
                    // list counts as missing data.
                    exerciseStateResult = result.get(0);
                    if (exerciseStateResult == null || exerciseStateResult.summary == null) {
                        return -1;
                    }
                    // load episode state
                    episodeStateResult = (EpisodeStateApi.ApiResult) new EpisodeStateApi(HomeActivity.this.kePrefix, lecture.getId()).syncCall(getSelf());
                    if (episodeStateResult == null) {
                        return -1;
                    }
                    return 1;
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // Reached only after the exception was caught.
                return -20;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The dialog is dismissed before any branch, including the finish on -10.
                lifecycleDelegate.dismissDialog(BaseActivity.ModelLoadingDialog.class);
                if (1 == result) {
                    showSummary();
                } else if (-10 == result) {
                    UiHelper.showToast("请在首页练习标签下切换到课程对应的题库后再进入小班课程");
                    HomeActivity.this.finish();
                } else {
                    // Both -1 and -20 reach this branch, so missing data and thrown API errors
                    // show the same tip.
                    showNetworkError();
                }
            }
        }.execute();
    }

    private void showNetworkError() {
        // The tip covers the content area; showSummary hides it again after a later successful
        // load.
        UiHelper.showEmptyView(tipArea, "网络错误");
        tipArea.setVisibility(View.VISIBLE);
    }

    /**
     * Called only after status 1. It hides the tip and fills the header numbers. It then clears
     * stateArea and rebuilds both cards, so repeated resumes do not stack duplicate cards; the
     * exercise card comes first and the lecture card second.
     */
    private void showSummary() {
        tipArea.setVisibility(View.GONE);
        numberView.setText(String.format("我的学号：%s", summaryResult.studentNumber));
        // score
        double score = userReport.getForecastScore();
        // A positive score is rounded to the nearest integer, e.g. 83.6 shows as 84; a zero or
        // negative score shows as 0.
        scoreView.setText(score > 0 ? (int) Math.round(score) + "" : "0");
        // question count
        questionNumView.setText(userReport.getAnswerCount() + "");
        // correct percent
        int rate = 0;
        if (userReport.getAnswerCount() > 0) {
            // Float division, then times 100, then rounded: 7 correct out of 9 answered gives
            // 77.78, shown as 78%. With zero answers the division is skipped and 0% is shown.
            rate = Math.round(userReport.getCorrectCount()*1.0f / userReport.getAnswerCount()*100);
        }
        // %% writes a literal percent sign after the number.
        questionRateView.setText(String.format("%s%%", rate));
        // state area
        stateArea.removeAllViews();
        // exercise card
        showExerciseCard();
        // lecture card
        showLectureCard();
    }

    /**
     * The card is added to stateArea before it is filled, so a missing summary leaves an unfilled
     * card. Otherwise it picks one of three bodies: no exercises at all (button disabled), all
     * done (button enabled), or work remaining with a highlighted count and deadline.
     */
    private void showExerciseCard() {
        HomeCardView exerciseCardView = new HomeCardView(this);
        // Adding the card first gives it LayoutParams from stateArea, which the margin code at the
        // end casts to MarginLayoutParams.
        stateArea.addView(exerciseCardView);
        if (exerciseStateResult == null || exerciseStateResult.summary == null) {
            return;
        }
        exerciseCardView.setIcon(R.drawable.smallclass_edit)
                .setTitle("我的练习")
                .setMoreVisible(false);
        exerciseCardView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallClassRouter.openExercises(getSelf(), kePrefix, lecture);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ExerciseState state = exerciseStateResult.summary;
        View contentView;
        int margin = UiHelper.dpToPx(15);
        // Treated as empty only when there is neither history nor any exercise; a lecture with
        // history and a total of zero goes on to the left-count check.
        if (!state.isHaveHistoryExercise() && state.getTotalExerciseCount() == 0) {
            // has not history exercise and lecture has no exercise
            contentView = createEmptyCard(getString(R.string.smallclass_home_exercise_empty_title),
                    getString(R.string.smallclass_home_exercise_empty_tip));
            // The inflated view has no parent, so its layout params exist only after addView; the
            // margin cast below must come after this call.
            exerciseCardView.getContentArea().addView(contentView);
            ((MarginLayoutParams)contentView.getLayoutParams()).setMargins(margin, margin, margin, margin);
            exerciseCardView.setAction(false, "查看详情");
            exerciseCardView.getButton().setEnabled(false);
        } else if (state.getExerciseLeftCount() <= 0) {
            // exercise completed
            contentView = createEmptyCard(getString(R.string.smallclass_home_exercise_complete_title),
                    getString(R.string.smallclass_home_exercise_complete_tip));
            exerciseCardView.getContentArea().addView(contentView);
            ((MarginLayoutParams)contentView.getLayoutParams()).setMargins(margin, margin, margin, margin);
            exerciseCardView.setAction(false, "查看详情");
            exerciseCardView.getButton().setEnabled(true);
        } else {
            // exercise remain
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.smallclass_home_card_content, null);
            //strings in format
            String headString = String.format("%s次课程练习待完成",
                    exerciseStateResult.summary.getExerciseLeftCount());
            String subNameString = String.format("考试科目：%s",
                    exerciseStateResult.summary.getTitle());
            String timeString = String.format("截止时间：%s    %s", DateFormatter.formatDate(exerciseStateResult.summary.getEndTime()),
                    DateFormatter.formatTime(exerciseStateResult.summary.getEndTime()));
            SpannableString ss = new SpannableString(headString + "\n" +
                    subNameString + "\n" + timeString);
            // color
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.yellow_default));
            // Colors the deadline line: timeString is appended last, so the final
            // timeString.length() characters are exactly that line.
            ss.setSpan(span, ss.length()-timeString.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // count color
            span =  new ForegroundColorSpan(getResources().getColor(R.color.yellow_default));
            // Colors the leading count, because headString starts with the number; with 12
            // remaining, "12" has length 2, so characters 0 to 2 are colored.
            ss.setSpan(span, 0, (exerciseStateResult.summary.getExerciseLeftCount()+"").length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(ss);
            contentView = textView;
            exerciseCardView.getContentArea().addView(contentView);
            ((MarginLayoutParams)contentView.getLayoutParams()).setMargins(margin, margin, margin, margin);
            exerciseCardView.setAction(false, "立即完成");
            exerciseCardView.getButton().setEnabled(true);
        }
        // The card gets 10dp outer margins on left, top and right, with no bottom margin; the
        // lecture card below adds its own top margin.
        MarginLayoutParams lp = (MarginLayoutParams) exerciseCardView.getLayoutParams();
        margin = UiHelper.dpToPx(10);
        lp.setMargins(margin, margin, margin, 0);
    }

    /**
     * The view is inflated with no parent, so the caller must add it to a container before reading
     * or casting its layout params.
     */
    private View createEmptyCard(String title, String sub) {
        View view = LayoutInflater.from(this).inflate(R.layout.smallclass_home_card_empty, null);
        ((TextView)(view.findViewById(R.id.smallclass_home_card_empty_title))).setText(title);
        ((TextView)(view.findViewById(R.id.smallclass_home_card_empty_tip))).setText(sub);
        return view;
    }

    /**
     * Relies on episodeStateResult being non-null, which status 1 guarantees. The button is always
     * enabled. The body has two sections split by a divider: unwatched episodes first, then the
     * latest live episode.
     */
    private void showLectureCard() {
        HomeCardView lectureCardView = new HomeCardView(this);
        stateArea.addView(lectureCardView);
        lectureCardView.setIcon(R.drawable.smallclass_video)
                .setTitle("我的直播课")
                .setMoreVisible(false);
        lectureCardView.setAction(false, "立即完成");
        lectureCardView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallClassRouter.openEpisodes(getSelf(), kePrefix, lecture);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout contentArea = lectureCardView.getContentArea();
        int margin = UiHelper.dpToPx(15);
        LayoutInflater inflater = LayoutInflater.from(this);
        // A null list and an empty list both lead to the empty placeholder.
        if (episodeStateResult.unwatchedEpisodes != null && episodeStateResult.unwatchedEpisodes.size() > 0) {
            // unwatched episodes
            TextView textView = (TextView)inflater.inflate(R.layout.smallclass_home_card_content, null);
            String titleString = String.format("有%s节视频课程未观看", episodeStateResult.unwatchedEpisodes.size());
            String nameString = String.format("课程名称：%s", episodeStateResult.unwatchedEpisodes.get(0).getTitle());
            // With more than one unwatched episode, only the first title is shown, followed by a
            // suffix marking that there are more.
            if (episodeStateResult.unwatchedEpisodes.size() > 1) {
                nameString = nameString + "等";
            }
            SpannableString spannableString = new SpannableString(titleString + "\n" +
                    nameString);
            // The count starts at index 1 because the title has one character before the number;
            // with 3 episodes, "3" has length 1, so characters 1 to 2 are colored.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_default)),
                    1, (episodeStateResult.unwatchedEpisodes.size()+"").length()+1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            contentArea.addView(textView);
            ((MarginLayoutParams)textView.getLayoutParams()).setMargins(margin, margin, margin, margin);
        } else {
            // empty
            View view = createEmptyCard("暂无未观看视频课", "题课结合有助于迅速提分哦，快去练习试卷吧~");
            contentArea.addView(view);
            ((MarginLayoutParams)view.getLayoutParams()).setMargins(margin, margin, margin, margin);
        }
        // divide
        View divider = inflater.inflate(R.layout.divider_horizontal, null);
        // The divider gets only a 15dp left inset; its other margins are zero.
        contentArea.addView(divider);
        ((MarginLayoutParams)divider.getLayoutParams()).setMargins(margin, 0, 0, 0);

        // living episodes
        if (episodeStateResult.latestLivingEpisodes != null && episodeStateResult.latestLivingEpisodes.size() > 0) {
            TextView textView = (TextView)inflater.inflate(R.layout.smallclass_home_card_content, null);
            // Only the first entry of latestLivingEpisodes is shown.
            Episode latestEpisode = episodeStateResult.latestLivingEpisodes.get(0);
            String nameString = String.format("最新直播课：%s", latestEpisode.getTitle());
            String timeString = String.format("直播时间：%s    %s", DateFormatter.formatDate(latestEpisode.getStartTime()),
                    DateFormatter.formatTime(latestEpisode.getStartTime()));
            SpannableString spannableString = new SpannableString(nameString + "\n" +
                    timeString);
            // Uses the same tail-span approach as the exercise deadline, coloring the whole
            // start-time line.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_default)),
                    spannableString.length()-timeString.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            contentArea.addView(textView);
            ((MarginLayoutParams)textView.getLayoutParams()).setMargins(margin, margin, margin, margin);
        } else {
            View emptyCard = createEmptyCard("暂无最新的直播课", "反复观看直播课，做到温故知新~");
            contentArea.addView(emptyCard);
            ((MarginLayoutParams)emptyCard.getLayoutParams()).setMargins(margin, margin, margin, margin);
        }

        MarginLayoutParams lp = (MarginLayoutParams) lectureCardView.getLayoutParams();
        margin = UiHelper.dpToPx(10);
        // The bottom margin is doubled to 20dp, leaving extra space below this last card.
        lp.setMargins(margin, margin, margin, margin*2);
    }
}
