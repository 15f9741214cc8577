/*
 * Screen that loads a shenlun exercise report and lays it out as a stack of report cards above a
 * bottom action bar. onCreate shows a loading dialog and requests the report for tiCourse and
 * exerciseId. On success it renders the cards into contentView, builds the bottom bar and logs a
 * view event; on failure it shows a toast and closes. renderContent turns the report into an
 * ordered list of card data objects and hands them to a ReportRenderRegistry, along with
 * registrations that pair data classes with render classes. The bottom bar always offers the
 * grading details, and it adds a continue button only when the screen was opened from
 * "home.keypoint" with sheet type "3".
 */
package com.vallenix.android.gwy.question.exercise.report.shenlun;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnalysisVideoRender;
import com.vallenix.android.gwy.question.exercise.report.CapacityChangeRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreDistributionRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.TimeAnalysisRender;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.NumberFormatter;
import unnamed.ReportRenderRegistry;
import unnamed.QuestionAnalytics;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import io.reactivex.Observable;
import unnamed.CollectionUtils2;

public class ShenlunReportActivity extends BaseActivity {
    /**
     * Defaults to "shenlun". It selects the Api instance and also forms the analysis route.
     */
    @PathVariable
    String tiCourse = "shenlun";
    @PathVariable
    @RequestParam
    long exerciseId;
    @RequestParam
    String from;

    @BindView(R.id.title_bar)
    protected TitleBar titleBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.applyTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarMode(getWindow());
        titleBar.setRightTextOrImage(false);
        // The loading dialog is dismissed on both the success path and the error path below.
        getDialogManager().showLoading(this, "");
        requestReport(tiCourse, exerciseId).subscribe(new ApiObserverNew<ShenlunExerciseReport>() {
            @Override
            public void onData(ShenlunExerciseReport report) {
                // fall back to the requested id when the report carries none
                if (report.getExerciseId() == 0) {
                    report.setExerciseId((int) exerciseId);
                }
                // Rendering runs after the exercise id fallback, so the advert card and the
                // analysis button see the filled-in id.
                renderContent(tiCourse, report, contentView);
                renderBottomBar(report, bottomBar);
                QuestionAnalytics.reportExerciseReportView(report);
                getDialogManager().dismissLoading();
            }

            @Override
            public void handleError(Throwable e) {
                // Any load failure closes the screen after a short toast, so an empty report page
                // is not left open.
                super.handleError(e);
                getDialogManager().dismissLoading();
                ToastUtils.showShort(R.string.load_data_fail);
                finish();
            }
        });
    }

    /**
     * Overridable. The default asks the course-specific Api for the shenlun report of this
     * exercise.
     */
    protected Observable<ShenlunExerciseReport> requestReport(String tiCourse, long exerciseId) {
        return Api.create(tiCourse).shenluReport(exerciseId);
    }

    protected void renderContent(String tiCourse, ShenlunExerciseReport report, LinearLayout contentView) {
        // The cards that compare against other takers of a paper (statistics, distribution and
        // video) are added only when the paper id is positive.
        boolean hasPaper = report.getPaperId() > 0;
        List<Object> data = new ArrayList<>();
        // The progress fraction is the score divided by the full mark, e.g. 45 out of 60 gives
        // 0.75. The full mark is shown after a slash.
        ScoreRender.Data dataItem = new ScoreRender.Data(
                "得分",
                NumberFormatter.formatNumber(report.getScore()) + "",
                "/" + report.getFullMark(),
                (float) (report.getScore() / report.getFullMark()),
                (float) report.getDifficulty());
        // Uses the creation time when no positive submit time is set.
        long submitTime = report.getSubmitTime() > 0 ? report.getSubmitTime() : report.getCreatedTime();
        dataItem.append(R.drawable.question_report_type_icon, "练习类型：", report.getName())
                .append(R.drawable.question_report_submit_time_icon, "交卷时间：", ScoreRender.formatScore(submitTime));
        data.add(dataItem);
        if (hasPaper) {
            // Three label/value rows: highest score, average score and the percentage of takers
            // beaten. Type 1 reports label the first row as the paper's highest score.
            CharSequence[][] datas = new CharSequence[3][2];
            datas[0][0] = report.getType() == 1 ? "试卷最高分" : "最高分";
            datas[0][1] = new SpanUtils().append(NumberFormatter.formatNumber(report.getPaperHighestScore()) + "分").setForegroundColor(getResources().getColor(R.color.fb_yellow)).create();
            datas[1][0] = "平均分";
            datas[1][1] = new SpanUtils().append(NumberFormatter.formatNumber(report.getPaperAverageScore()) + "分").setForegroundColor(getResources().getColor(R.color.fb_blue)).create();
            datas[2][0] = "已击败考生";
            // The rank number and the percent sign share one color, but the sign is drawn at about
            // 0.54 of the number's size.
            datas[2][1] = new SpanUtils()
                    .append(NumberFormatter.formatNumber(report.getPaperScoreRank())).setForegroundColor(getResources().getColor(R.color.option_solution_bg_correct))
                    .append("%")
                    .setFontProportion(0.541666666666f).setForegroundColor(getResources().getColor(R.color.option_solution_bg_correct))
                    .create();
            data.add(new ScoreStatisticsRender.Data(datas));
            // The distribution chart is added only when the paper's score sigma is positive, and
            // the video card only when the report has a video.
            if (report.getPaperScoreSigma() > 0) {
                data.add(new ScoreDistributionRender.Data("得分分布图", report));
            }
            if (report.hasVideo()) {
                data.add(new AnalysisVideoRender.Data(tiCourse, report.paperId));
            }
        }
        // The summary card is always built with isExam false, so it shows the non-exam score and
        // time fields and the non-exam title.
        data.add(new ShenlunExerciseSummaryRender.SummaryData2(report, false));
        if (CollectionUtils2.isNotEmpty(report.getKeypoints())) {
            data.add(new CapacityChangeRender.Data(report.getKeypoints()));
        }
        data.add(new AdvertRender.Data(RecLectureUtils.Type.EXERCISE, tiCourse, report.getExerciseId()));

        // Each registration pairs a data class with the render class that draws it. The data
        // list's order is the order in which the cards are passed to renderAll.
        ReportRenderRegistry registry = new ReportRenderRegistry();
        registry.registerRender(TimeAnalysisRender.Data.class, TimeAnalysisRender.class);
        registry.registerRender(AnalysisVideoRender.Data.class, AnalysisVideoRender.class);
        registry.registerRender(CapacityChangeRender.Data.class, CapacityChangeRender.class);
        registry.registerRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
        registry.registerRender(ShenlunExerciseSummaryRender.SummaryData2.class, ShenlunExerciseSummaryRender.class);
        registry.renderAll(getSelf(), getSelf(), contentView, data);
    }

    protected void renderBottomBar(ShenlunExerciseReport report, ViewGroup bottomBar) {
        // Cleared first, so calling this again replaces the bar instead of stacking a second one.
        bottomBar.removeAllViews();
        SolutionBar solutionBar = new SolutionBar(bottomBar.getContext());
        View.OnClickListener statisticsBtnClickListener = v -> openAnalysis(report, v);
        View.OnClickListener continueBtnClickListener = createContinueListener();
        // With a continue action the bar has two buttons, details first and then continue. Without
        // one, the first slot is null and only the details button is set.
        if (continueBtnClickListener != null) {
            solutionBar.setButtons(
                    "查看批改详情",
                    "继续做题",
                    statisticsBtnClickListener,
                    continueBtnClickListener
            );
        } else {
            solutionBar.setButtons(
                    null,
                    "查看批改详情",
                    null,
                    statisticsBtnClickListener
            );
        }
        bottomBar.addView(solutionBar);
    }

    /**
     * Opens the analysis page for this course with the report's exercise id, which onData may have
     * filled in from the requested id.
     */
    private void openAnalysis(ShenlunExerciseReport report, View v) {
        long chapterExerciseId = report.getExerciseId();
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/analysis", tiCourse))
                .putParam("exerciseId", chapterExerciseId)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private View.OnClickListener createContinueListener() {
        // Returns null unless the screen came from "home.keypoint" and the intent carries sheet
        // type "3" and a non-empty keypointId. A null result makes renderBottomBar use the
        // single-button layout.
        if (TextUtils.equals("home.keypoint", from)) {
            if (getIntent() != null) {
                String keypointId = getIntent().getStringExtra("keypointId");
                String sheetTypeId = getIntent().getStringExtra("sheetType");
                if (TextUtils.equals(sheetTypeId, String.valueOf(3)) && !CollectionUtils2.isEmpty(keypointId)) {
                    return v -> openExercise(sheetTypeId, keypointId, v);
                }
            }
        }
        return null;
    }

    /**
     * Starts a new exercise for the same keypoint and sheet type and forwards from. It then closes
     * this report 300 ms later through a post on bottomBar.
     */
    private void openExercise(String sheetTypeId, String keypointId, View btn) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/shenlun/exercise")
                .putParam("sheetType", sheetTypeId)
                .putParam("keypointId", keypointId)
                .putParam("from", from)
                .build();
        Router.getInstance().open(this, request);
        bottomBar.postDelayed(this::finish, 300L);
        SensorsDataAutoTrackHelper.trackViewOnClick(btn);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.question_report_activity;
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public String getPageId() {
        return "practice.report";
    }

}
