/*
 * Runs one timed practice session. It loads the exercise, shares the report with the question
 * fragments through a LiveData, and pages through the questions with swiping turned off. Two
 * countdowns run side by side, one per question and one for the whole exercise. A question ends
 * when its fragment reports an answer, which is then posted, or when its countdown hits zero; the
 * pager then moves on after two seconds, or the exercise is submitted after the last question.
 * When the overall countdown expires, a dialog forces submission, and success opens the report
 * page.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.MathExerciseApi;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.UserAnswer;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CountDownExerciseTimer;
import unnamed.JsonUtils3;
import androidx.lifecycle.MutableLiveData;
import unnamed.PagerPageChangeListener;
import unnamed.RemoteLogger;
import unnamed.ReportContract;
import unnamed.ReportPagerAdapter;
import unnamed.Router;
import unnamed.TimeFormatter5;

public class ExerciseActivity extends BaseActivity implements ReportContract {
    @BindView(R.id.title_bar_back)
    View backView;

    @BindView(R.id.title_bar_title)
    TextView titleView;

    @BindView(R.id.question_bar_time_text)
    TextView timeView;

    @BindView(R.id.question_index)
    TextView indexView;

    @BindView(R.id.view_pager)
    FbViewPager viewPager;

    /**
     * Seconds already spent before this screen opened; startExerciseTimer subtracts them from the
     * overall limit.
     */
    @RequestParam
    int exerciseElapsedSeconds;

    @PathVariable
    long exerciseId;

    private ReportPagerAdapter pagerAdapter;
    private PagerPageChangeListener pageListener;

    /**
     * Overall countdown; startExerciseTimer pauses any earlier instance before replacing it.
     */
    private CountDownExerciseTimer exerciseTimer;
    /**
     * Countdown for the current page, replaced on every page change; its elapsed seconds go into
     * each submitted answer.
     */
    private CountDownExerciseTimer questionTimer;
    /**
     * Holds the loaded report: fragments observe it through getReportData, and both timers read
     * limits from it, so it must be set before either timer starts.
     */
    private MutableLiveData<Report> reportHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.reportHolder = new MutableLiveData<>();
        backView.setOnClickListener(v -> onBackClick(v));

        this.pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager(), 0);
        // With swiping off, pages change only through the setCurrentItem calls in showReport and
        // goToPage.
        viewPager.setPagingEnabled(false);

        pageListener = new PagerPageChangeListener(viewPager, -1);

        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(pagerAdapter);

        // The progress dialog shown here is dismissed in the observer's disposeSubscription.
        getDialogManager().showProgress(this, "");
        MathExerciseApi.create().exercise(exerciseId).subscribe(new ApiObserverNew<BaseRsp<Report>>() {
            @Override
            public void onData(BaseRsp<Report> rsp) {
                Report report = rsp.getData();

                // An exercise already submitted is not shown again; the user is pointed to its
                // report instead.
                if (report.isExerciseSubmit()) {
                    showSubmittedDialog();
                } else {
                    // Expressions are parsed before the report is published, so fragments can
                    // render them as soon as they receive it.
                    for (Report.QuestionsBean question : report.questions) {
                        question.parseExpression();
                    }
                    // setValue must come before showReport, because the timers started there read
                    // the report from reportHolder.
                    reportHolder.setValue(report);
                    showReport(report);
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                e.printStackTrace();
                ToastUtils.showShort(R.string.load_data_fail);
                // Without data there is nothing to show, so the screen closes after the toast.
                finish();
            }

            @Override
            public void disposeSubscription() {
                getDialogManager().dismissProgress();
            }
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (questionTimer != null) {
            questionTimer.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (questionTimer != null) {
            questionTimer.stop();
        }
    }

    /**
     * Confirming opens the report page; dismissing returns RESULT_OK and closes this screen.
     */
    private void showSubmittedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.dialogManager(getDialogManager())
                .message("试卷已提交，查看报告")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        openReportPage();
                    }

                    @Override
                    public void onDismiss() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
        builder.build().show();
    }

    private void showReport(Report report) {
        titleView.setText(report.title);
        pagerAdapter.setReport(report);
        pagerAdapter.notifyDataSetChanged();
        // Keeps the position counter in step with every later page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndex(report);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens on the first question whose userAnswer is null or empty: if only questions 0 and 1
        // have answers, index becomes 2. If every question is answered, index stays 0.
        int index = 0;
        //找到第一个没做的题
        for (int i = 0; i < report.getQuestionCount(); i++) {
            Report.QuestionsBean question = report.questions.get(i);
            if (question.userAnswer == null || question.userAnswer.isEmpty()) {
                index = i;
                break;
            }
        }
        viewPager.setCurrentItem(index);
        // Started after setCurrentItem, so the question timer reads the limit of the page actually
        // shown.
        startQuestionTimer();
        // ViewPager fires no onPageSelected when asked for the page it is already on, so for index
        // 0 the counter and pageListener are updated by hand.
        if (index == 0) {
            updateIndex(report);
            pageListener.onPageSelected(0);
        }
        startExerciseTimer();
    }

    private void updateIndex(Report report) {
        // Shows a 1-based position; the third of ten questions reads 3/10.
        indexView.setText(String.format("%s/%s", viewPager.getCurrentItem() + 1, report.getQuestionCount()));
    }

    /**
     * 题目计时器
     */
    private void startQuestionTimer() {
        // The old page's timer is paused before it is replaced, so its ticks stop updating
        // timeView and can no longer trigger a timeout.
        if (questionTimer != null) {
            questionTimer.pause();
        }
        questionTimer = new CountDownExerciseTimer();
        questionTimer.getTickObservable()
                .observe(this, remain -> onQuestionTimerTick(remain));

        int currentItem = viewPager.getCurrentItem();
        // Each question has its own limit in seconds, and the countdown starts from it.
        int questionTimeLimit = reportHolder.getValue().questions.get(currentItem).timeLimit;
        questionTimer.startFrom(questionTimeLimit);
    }

    /**
     * Each tick updates the clock text. At zero the timer is paused so it cannot fire again, the
     * current fragment switches to its solution through onTimeout, and the session advances.
     */
    private void onQuestionTimerTick(Integer remain) {
        timeView.setText(TimeFormatter5.format(remain));
        if (remain <= 0) {
            questionTimer.pause();
            Fragment fragment = pagerAdapter.getCurrentFragment(viewPager);
            if (fragment != null && fragment instanceof BaseQuestionFragment) {
                ((BaseQuestionFragment) fragment).onTimeout();
            }
            advanceOrSubmit();
        }
    }

    /**
     * Shared by the timeout path and the answer path. On the last page, such as index 4 of 5, the
     * whole exercise is submitted; otherwise the next page opens after 2000 ms, and the solution
     * stays visible in the meantime.
     */
    private void advanceOrSubmit() {
        int currentItem = viewPager.getCurrentItem();
        int total = reportHolder.getValue().getQuestionCount();
        if (currentItem == total - 1) {
            //最后一道，特殊处理
            submitExercise2();
        } else {
            // currentItem is captured now, so the delayed move goes to the page after the one that
            // just ended.
            viewPager.postDelayed(() -> goToPage(currentItem), 2000);
        }
    }

    private void goToPage(int currentItem) {
        viewPager.setCurrentItem(currentItem + 1);
        startQuestionTimer();
    }

    /**
     * 试卷计时器
     */
    private void startExerciseTimer() {
        if (exerciseTimer != null) {
            exerciseTimer.pause();
        }
        exerciseTimer = new CountDownExerciseTimer();
        exerciseTimer.getTickObservable().observe(this, remains -> onExerciseTimerTick(remains));

        Report report = reportHolder.getValue();
        // Adds two seconds per question to match the 2000 ms gap before each page change. With 10
        // questions and a 300 s total, the limit is 320; with 50 s already elapsed, the countdown
        // starts at 270.
        int totalSecondsLimit = report.getTotalSecondsLimit() + report.getQuestionCount() * 2;

        exerciseTimer.startFrom(totalSecondsLimit - exerciseElapsedSeconds);
    }

    private void onExerciseTimerTick(Integer seconds) {
        // At zero the question timer is paused so it cannot time out or advance, and a dialog that
        // cannot be cancelled submits the exercise when it is dismissed.
        if (seconds <= 0) {
            questionTimer.pause();

            AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
            builder.dialogManager(getSelf().getDialogManager())
                    .message("已到限定时间，系统为您自动交卷")
                    .negativeText("")
                    .cancelable(false)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onDismiss() {
                            submitExercise2();
                        }
                    });
            builder.build().show();
        }
    }

    /**
     * Called by a fragment once the user answers; the answer is logged and then posted.
     */
    @Override
    public void onAnswerChanged(UserAnswer userAnswer) {
        RemoteLogger.getInstance().log("exercise_math", null, "submit answer: " + JsonUtils3.toJson(userAnswer));

        // Time spent on this question comes from the question timer, which is still running at
        // this point.
        userAnswer.elapsedTime = questionTimer.getElapsedSeconds();
        MathExerciseApi.create()
                .answerQuestion(userAnswer)
                .subscribe(new ApiObserverNew<BaseRsp>() {
                    @Override
                    public void onData(BaseRsp rsp) {
                        // Only a successful post moves on. The timer is paused after
                        // advanceOrSubmit schedules the next page, and goToPage later replaces it.
                        // On failure there is only a toast: the page stays and the timer keeps
                        // counting, so a timeout can still advance.
                        advanceOrSubmit();
                        questionTimer.pause();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("提交答案失败，请确认网络");
                    }
                });
    }

    /**
     * Returns the page count, not the current page; bindNextButton compares against this value
     * minus one.
     */
    @Override
    public int getCurrentPosition() {
        return pagerAdapter.getCount();
    }

    /**
     * Finishes the exercise on the server. The screen closes either way; on success, the report
     * page is opened and RESULT_OK is set first.
     */
    private void submitExercise2() {
        ExerciseSubmitInfo submitInfo = new ExerciseSubmitInfo(exerciseId, 0);
        MathExerciseApi.create()
                .submitExercise(submitInfo)
                .subscribe(new ApiObserverNew<BaseRsp>() {
                    @Override
                    public void onData(BaseRsp rsp) {
                        openReportPage();
                        ExerciseActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("提交失败，请确认网络后，重新进入提交");
                        finish();
                    }
                });
    }

    /**
     * Opens the report route for this exercise id; an id of 42 gives /exercise/math/report/42.
     */
    private void openReportPage() {
        //打开报告页
        Router.getInstance()
                .open(getSelf(), String.format("/exercise/math/report/%s", exerciseId));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.exercise_math_activity;
    }

    @Override
    public MutableLiveData<Report> getReportData() {
        return reportHolder;
    }

    /**
     * Left empty, so the next button that bindNextButton wires up reloads nothing on this host.
     */
    @Override
    public void refresh() {

    }
}
