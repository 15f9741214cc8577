/*
 * Screen that loads one exercise report and lays it out as a column of rendered cards with a
 * solution bar at the bottom. onCreate sets up the window, registers the two local renders and the
 * title bar, then requests the report; only when it arrives is the data list built, rendered into
 * contentView, the bottom bar added and sharing possibly enabled. On a failed request the screen
 * closes. The loaded report and the advert item are kept in fields for later sharing and advert
 * reloading.
 */
package com.vallenix.android.gwy.minimk.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.gwy.minimk.R;
import com.vallenix.android.gwy.minimk.TiApis;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.CapacityChangeRender;
import com.vallenix.android.gwy.question.exercise.report.ExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.question.common.data.MixReport;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.QuestionAnalytics;
import unnamed.ReportRenderRegistry;
import unnamed.Router;
import unnamed.SolutionBarHelper;
import unnamed.WindowUtils;

public class MiniMkdsReportActivity extends BaseActivity {

    /**
     * Null until the report request succeeds; onShare passes it on and shareReport ignores a null
     * report.
     */
    private MixReport mixReport;
    private ReportRenderRegistry renderAdapter;

    /**
     * Filled by the router from the opening route: the course from the path, exerciseId and token
     * from query parameters.
     */
    @PathVariable
    String tiCourse;
    @RequestParam
    long exerciseId;
    @RequestParam
    String token;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;
    /**
     * Kept so onActivityResult can find the advert's render and reload it; set only in onData.
     */
    private AdvertRender.Data advertData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.applyImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
        // Renderers must be registered here, before renderAll runs in the response callback.
        initRenderers();
        titleBar.setTitle("");
        // Sharing stays off until the report is loaded, so onShare normally runs with a report
        // present.
        titleBar.setRightEnabled(false);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                onShare();
            }
        });

        getDialogManager().showProgress(this, "");
        TiApis.getInstance().report(tiCourse, exerciseId, token)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<MixReport>(this) {
                    @Override
                    public void onData(MixReport mixReport) {
                        MiniMkdsReportActivity.this.mixReport = mixReport;
                        // Sharing is enabled only when no token came with the route; a screen
                        // opened with a token never enables it.
                        titleBar.setRightEnabled(CollectionUtils2.isEmpty(token));
                        // A non-empty question analysis list switches the score card and the
                        // statistics card from correct-count mode to score mode.
                        boolean hasWritingQuestion = CollectionUtils2.isNotEmpty(mixReport.getQuestionAnalyses());
                        List list = new ArrayList<>();
                        ScoreRender.Data scoreData;
                        if (hasWritingQuestion) {
                            scoreData = new ScoreRender.Data(
                                    "",
                                    "" + ChineseNumberFormatter.format((float) mixReport.getScore(), 1),
                                    "/" + mixReport.getFullMark(),
                                    (float) (mixReport.getScore() / mixReport.getFullMark()),
                                    (float) mixReport.getDifficulty()
                            );
                        } else {
                            // For example 7 correct of 10 gives 0.7. With zero questions the float
                            // division gives NaN or Infinity rather than throwing.
                            float rate = 1.0f * mixReport.getCorrectCount() / mixReport.getQuestionCount();
                            scoreData = new ScoreRender.Data(
                                    "",
                                    "" + mixReport.getCorrectCount(),
                                    String.format("", mixReport.getQuestionCount()),
                                    rate,
                                    (float) mixReport.getDifficulty()
                            );
                        }
                        // Adds two info lines, the exercise name and the formatted submit time, to
                        // the score card.
                        scoreData.append(R.drawable.question_report_type_icon, "", mixReport.getName())
                                .append(R.drawable.question_report_submit_time_icon, "", ScoreRender.formatScore(mixReport.getSubmitTime()));
                        list.add(scoreData);
                        // The report itself is passed as the ExerciseReport that both local
                        // renders read.
                        list.add(new MiniMkdsDetailRender.Data(tiCourse, mixReport));
                        list.add(new ScoreStatisticsRender.Data(mixReport, hasWritingQuestion));
                        list.add(new ExerciseSummaryRender.Data(mixReport));

                        List firstAnswers = CollectionUtils.asList(mixReport.getAnswers());
                        // The answer card's tap callback opens the solution at the tapped index.
                        list.add(new AnswerCardRender.Data(mixReport.chapters,
                                firstAnswers,
                                mixReport.getQuestionAnalyses(),
                                false,
                                this::openSolutionIndex));
                        // The capacity card is added only when the report has key points.
                        if (CollectionUtils2.isNotEmpty(mixReport.getKeypoints())) {
                            list.add(new CapacityChangeRender.Data(mixReport.getKeypoints()));
                        }
                        advertData = new AdvertRender.Data(RecLectureUtils.Type.EXERCISE, tiCourse, exerciseId);
                        list.add(advertData);
                        renderAdapter.renderAll(getSelf(), getSelf(), contentView, list);
                        SolutionBarHelper.addSolutionBar(
                                bottomBar,
                                mixReport,
                                v -> openSolution(mixReport, v),
                                v -> openErrorSolution(mixReport, v)
                        );
                        QuestionAnalytics.reportExerciseReportView(mixReport);
                        // The progress dialog shown before the request is dismissed here, after
                        // all cards are rendered.
                        getDialogManager().dismissProgress();
                    }

                    private void openSolutionIndex(Integer index) {
                        // With course "xingce", exercise 42 and index 3 this opens
                        // "/xingce/exercise/42/solution?index=3".
                        Router.getInstance().open(getSelf(), String.format("/%s/exercise/%s/solution?index=%s", tiCourse, exerciseId, index));
                    }

                    private void openSolution(MixReport report, View v) {
                        Router.getInstance().open(getSelf(), String.format("/%s/exercise/%s/solution", tiCourse, exerciseId));
                        QuestionAnalytics.reportExerciseReportClick(report, "");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    private void openErrorSolution(MixReport report, View v) {
                        // Same route as openSolution with onlyError=true appended.
                        Router.getInstance().open(getSelf(), String.format("/%s/exercise/%s/solution?onlyError=true", tiCourse, exerciseId));
                        QuestionAnalytics.reportExerciseReportClick(report, "");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        // After the default error handling the screen closes, so it never stays
                        // open without a report.
                        finish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the advert in place through the render registered for advertData, which onData
        // must already have set; any other request code goes to the base handling.
        if (requestCode == 210) {
            // 广告重新请求
            ((AdvertRender) renderAdapter.getRender(advertData))
                    .loadAdvert(advertData);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutResId() {
        return com.vallenix.android.gwy.question.R.layout.question_report_activity;
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public String getPageId() {
        return "practice.report";
    }

    /**
     * Maps the two data types from this package to their renders; the other data types added in
     * onData are not registered here.
     */
    private void initRenderers() {
        renderAdapter = new ReportRenderRegistry();
        renderAdapter.registerRender(MiniMkdsDetailRender.Data.class, MiniMkdsDetailRender.class);
        renderAdapter.registerRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
    }

    private void onShare() {
        MiniMkdsDetailRender.shareReport(
                this,
                mixReport,
                tiCourse
        );
    }

}
