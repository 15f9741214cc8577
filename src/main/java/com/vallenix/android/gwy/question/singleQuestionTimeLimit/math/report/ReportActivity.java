/*
 * Shows the result page of a math exercise. It loads the report for exerciseId behind a
 * cancellable loading dialog. It then renders a score card, the global figures and an answer card
 * through a ReportRenderRegistry, and fills the bottom bar with review buttons for all answers or
 * only wrong ones. Cancelling the dialog or a failed request closes the screen. Tapping a question
 * on the card, or either button, opens the solution screen by route with matching parameters.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.report.AnswerReport;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreStatisticsRender;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.MathExerciseApi;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.ReportRenderRegistry;
import unnamed.Router;
import unnamed.TimeFormatter5;
import unnamed.WindowUtils;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;

    @PathVariable
    long exerciseId;

    @Override
    public int getLayoutResId() {
        return R.layout.question_report_activity;
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setTransparentStatusBar(getWindow());
        titleBar.setRightTextOrImage(false);

        // Cancelling the loading dialog finishes the activity.
        getDialogManager().show(this, "", new BaseDialog.DialogListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        MathExerciseApi.create().exercise(exerciseId).subscribe(new ApiObserverNew<BaseRsp<Report>>() {
            @Override
            public void onData(BaseRsp<Report> reportBaseRsp) {
                showReport(reportBaseRsp.getData());
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                ToastUtils.showShort(R.string.load_data_fail);
                finish();
            }

            @Override
            public void disposeSubscription() {
                getDialogManager().dismiss();
            }
        });
    }

    private void showReport(Report report) {
        // Raw list, so it can hold the data objects of the different renderers side by side.
        List dataList = new ArrayList<>();

        // The fourth argument is the correct ratio: 7 correct of 10 gives 0.7. With a question
        // count of 0 the float division yields NaN instead of throwing.
        ScoreRender.Data data = new ScoreRender.Data("答对",
                report.mineAnswerStatistics.correctCount + "",
                String.format("（共%s题）", report.mineAnswerStatistics.questionCount),
                report.mineAnswerStatistics.correctCount * 1f / report.mineAnswerStatistics.questionCount,
                0
        );
        long finishedTime = report.mineAnswerStatistics.finishedTime;
        data.append(R.drawable.question_report_type_icon, "练习类型：", report.title)
                .append(R.drawable.question_report_submit_time_icon, "交卷时间：",
                        TimeFormatter5.format(finishedTime));
        dataList.add(data);

        // Each row pairs a label with a global figure: the highest and the average number of
        // correct answers.
        String[][] scoreRanks = new String[][]{
                {"最高答对题数", "" + report.globalStatisticsInfo.highestCorrectCount},
                {"平均答对题数", "" + report.globalStatisticsInfo.averageCorrectCount},
        };
        dataList.add(new ScoreStatisticsRender.Data(scoreRanks));

        // The answer card is added only when there are questions; otherwise the page shows just
        // the two statistics blocks.
        if (CollectionUtils2.isNotEmpty(report.questions)) {
            List<AnswerReport> answerReports = new LinkedList<>();
            for (Report.QuestionsBean question : report.questions) {
                AnswerReport answerReport = new AnswerReport();
                // status: 10 unanswered, 1 correct, -1 wrong
                if (!question.isAnswered()) {
                    answerReport.setStatus(10);
                } else if (question.isAnswerCorrect()) {
                    answerReport.setStatus(1);
                } else {
                    answerReport.setStatus(-1);
                }
                answerReport.setQuestionId((int) question.id);
                answerReports.add(answerReport);
            }
            // Taps on the card call openSolutionAt, whose index becomes the solution screen's
            // gotoIndex.
            dataList.add(new AnswerCardRender.Data(
                    null, answerReports, null, this::openSolutionAt));

        }
        ReportRenderRegistry registry = new ReportRenderRegistry();
        registry.renderAll(this, this, contentView, dataList);

        SolutionBar bar = new SolutionBar(this);
        bar.setButtons("全部", "错题",
                this::openAllSolutions,
                this::openWrongSolutions);
        // The wrong-answers button is enabled only when not every question was answered correctly,
        // so 10 correct out of 10 disables it.
        bar.setRightEnable(report.mineAnswerStatistics.correctCount !=
                report.mineAnswerStatistics.questionCount);
        // Emptied first, so a repeated showReport does not stack a second bar.
        bottomBar.removeAllViews();
        bottomBar.addView(bar);
    }

    /**
     * Passes the index as the gotoIndex query parameter, which SolutionActivity uses to pick its
     * starting page.
     */
    private void openSolutionAt(Integer index) {
        Router.getInstance().open(getSelf(),
                String.format("/exercise/math/solution/%s?gotoIndex=%s", exerciseId, index));
    }

    private void openAllSolutions(View view) {
        Router.getInstance().open(this, String.format("/exercise/math/solution/%s", exerciseId));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openWrongSolutions(View view) {
        // onlyError=true reaches SolutionActivity's onlyError field, which it hands to its pager
        // adapter.
        Router.getInstance().open(this, String.format("/exercise/math/solution/%s?onlyError=true", exerciseId));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
