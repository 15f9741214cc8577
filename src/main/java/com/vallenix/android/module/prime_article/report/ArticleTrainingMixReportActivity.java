/*
 * Shows the report of a mixed-grading exercise. The report is fetched through TiApi for the course
 * in the route. `renderContent` builds two data objects, a score summary and an answer card. It
 * hands both to a render registry, which maps each data class to its renderer. The bottom bar
 * holds one button. Both that button and a tap on a question go through `openSolutionPage`. That
 * method builds a solution route from the `tiCourse` path variable, the exercise id and a question
 * index.
 */
package com.vallenix.android.module.prime_article.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunReportActivity;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunScoreRender;
import com.vallenix.android.module.prime_article.R;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils;
import io.reactivex.Observable;
import unnamed.ReportRenderRegistry;
import unnamed.Router;

/**
 * 混合批改报告
 */
public class ArticleTrainingMixReportActivity extends ShenlunReportActivity {

    @PathVariable
    String tiCourse;

    @Override
    public Observable<ShenlunExerciseReport> requestReport(String tiCourse, long id) {
        // Each call creates a new Retrofit service whose base URL contains the course, then
        // requests the report for this exercise id.
        return TiApi.ofCourse((tiCourse)).getReport(id);
    }

    @Override
    public void renderContent(String tiCourse, ShenlunExerciseReport report, LinearLayout container) {
        List<Object> datas = new ArrayList<>();
        // The score is formatted to one decimal place, and the full mark is shown after a slash.
        // The ratio score/fullMark drives the score display, so a score of 45 out of 60 gives
        // 0.75. The difficulty is passed alongside.
        ScoreRender.Data scoreData = new ScoreRender.Data("得分",
                "" + ChineseNumberFormatter.format((float) report.getScore(), 1),
                "/" + report.getFullMark(),
                (float) (report.getScore() / report.getFullMark()),
                (float) report.getDifficulty());
        // The second row shows the submit time when it is positive. Otherwise it falls back to the
        // created time, so a report with submitTime 0 shows its creation time.
        scoreData.append(R.drawable.question_report_type_icon, "练习类型", report.getName())
                .append(
                R.drawable.question_report_submit_time_icon, "交卷时间",
                ScoreRender.formatScore(report.getSubmitTime() > 0 ?
                        report.getSubmitTime() : report.getCreatedTime()));
        datas.add(scoreData);
        // The chapters, answers and analyses are passed as lists. The click callback receives the
        // tapped question's index and opens the solution page at it.
        AnswerCardRender.Data
                answerCardData = new AnswerCardRender.Data(report.chapters,  //(chapterReports, answerReports, questionAnalyses, questionClickListener)
                CollectionUtils.toList(report.getAnswers()),
                CollectionUtils.toList(report.getAnalyses()),
                questionIndex -> onQuestionClick(report, questionIndex));
        datas.add(answerCardData);

        // The answer card is drawn by MixAnswerCardRender rather than the base renderer. The data
        // list is handed over in the order score first, then answer card.
        ReportRenderRegistry registry = new ReportRenderRegistry();
        registry.registerRender(AnswerCardRender.Data.class, MixAnswerCardRender.class);
        registry.registerRender(ScoreRender.Data.class, ShenlunScoreRender.class);
        registry.renderAll(getSelf(), getSelf(), container, datas);

    }

    private void onQuestionClick(ShenlunExerciseReport report, Integer questionIndex) {
        openSolutionPage(report, questionIndex);
    }

    //对底部进行处理
    @Override
    public void renderBottomBar(ShenlunExerciseReport shenlunExerciseReport, ViewGroup bottombar) {
        // Existing children are cleared first, so repeated calls leave a single bar.
        bottombar.removeAllViews();

        SolutionBar bar = new SolutionBar(bottombar.getContext());
        // Only the middle button gets text and a listener. The button always opens the solution
        // page at index 0 and also records an analytics click.
        bar.setButtons(null, "查看批改详情", null,(v) -> openAnalysis(shenlunExerciseReport, v));

        bottombar.addView(bar);
    }

    private void openAnalysis(ShenlunExerciseReport report, View v) {
        openSolutionPage(report, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With tiCourse "abc", exercise id 123 and index 2, the route is
     * "/abc/exercise/123/solution?index=2".
     */
    private void openSolutionPage(ExerciseReport report, int questionIndex) {
        Router.getInstance()
                .open(getSelf(), String.format("/%s/exercise/%s/solution?index=%s",
                tiCourse, report.getExerciseId(), questionIndex));
    }
}
