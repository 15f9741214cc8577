/*
 * Builds the report screen for a shenlun mini mock exam. It fetches the report using the
 * router-injected token, then turns the report into an ordered list of section data objects. A
 * render registry draws those sections into the content view. The bottom bar adds a single button
 * that routes to the analysis page, passing the same paper ID, exercise ID and token. The token
 * must be injected before requestReport or the button handler runs, because both send it to the
 * server.
 */
package com.vallenix.android.gwy.minimk.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.gwy.minimk.R;
import com.vallenix.android.gwy.minimk.TiApis;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnalysisVideoRender;
import com.vallenix.android.gwy.question.exercise.report.CapacityChangeRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.TimeAnalysisRender;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunReportActivity;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.CollectionUtils2;
import unnamed.NumberFormatter;
import unnamed.ReportRenderRegistry;
import unnamed.RouteRequest;
import unnamed.Router;

public class ShenlunMiniMkReportActivity extends ShenlunReportActivity{

    /**
     * Fixed subject used only when building the analysis route; renderContent's own subject
     * parameter shadows it.
     */
    private final String subject = "shenlun";

    /**
     * Filled in by the router from the launch request and sent both with the report request and to
     * the analysis page.
     */
    @RequestParam
    String token;

    @Override
    public Observable<ShenlunExerciseReport> requestReport(String subject, long exerciseId) {
        return TiApis.getInstance().shenlunReport(subject, exerciseId, token);
    }

    @Override
    public void renderContent(String subject, ShenlunExerciseReport report, LinearLayout contentView) {
        // A positive paper ID means the exercise belongs to a paper; only then are the paper
        // statistics and analysis video sections added.
        boolean hasPaper = report.getPaperId() > 0;

        List<Object> dataList = new ArrayList<>();
        // The fourth argument is the score over the full mark, and the fifth is the report's
        // difficulty, both narrowed to float.
        ScoreRender.Data scoreData = new ScoreRender.Data(
                "得分",
                NumberFormatter.formatNumber(report.getScore()) + "",
                "/" + report.getFullMark(),
                (float) (report.getScore() / report.getFullMark()),
                (float) report.getDifficulty()
        );
        // Falls back to the creation time when no submit time is set; for example, a submit time
        // of 0 shows the creation time instead.
        long time = report.getSubmitTime() > 0 ? report.getSubmitTime() : report.getCreatedTime();
        scoreData.append(R.drawable.question_report_type_icon, "练习类型：", report.getName())
                .append(R.drawable.question_report_submit_time_icon, "交卷时间：", ScoreRender.formatScore(time));
        dataList.add(scoreData);

        // The mini mock detail section always follows the score section, so it is the second entry
        // in the list.
        MiniMkdsDetailRender.Data mkdsData = new MiniMkdsDetailRender.Data(subject, report);
        dataList.add(mkdsData);

        if (hasPaper){
            CharSequence[][] scores = new CharSequence[3][2];
            scores[0][0] = report.getType() == 1 ? "试卷最高分" : "最高分";
            scores[0][1] = new SpanUtils().append(NumberFormatter.formatNumber(report.getPaperHighestScore()) + "分").setForegroundColor(getResources().getColor(R.color.fb_yellow)).create();
            scores[1][0] = "平均分";
            scores[1][1] = new SpanUtils().append(NumberFormatter.formatNumber(report.getPaperAverageScore()) + "分").setForegroundColor(getResources().getColor(R.color.fb_blue)).create();
            scores[2][0] = "已击败考生";
            scores[2][1] = new SpanUtils().append(NumberFormatter.formatNumber(report.getPaperScoreRank())).setForegroundColor(getResources().getColor(R.color.option_solution_bg_correct)).append("%").setFontProportion(0.54166667f).setForegroundColor(getResources().getColor(R.color.option_solution_bg_correct)).create();

            // The flag tells the statistics section whether the report has any analyses.
            ScoreStatisticsRender.Data paperStatisticsData = new ScoreStatisticsRender.Data(report, CollectionUtils2.isNotEmpty(report.getAnalyses()));
            dataList.add(paperStatisticsData);

            // The video is requested by paper ID, so it is only added inside the hasPaper branch
            // and only when the report says a video exists.
            if(report.hasVideo()) {
                AnalysisVideoRender.Data videoData = new AnalysisVideoRender.Data(subject, report.paperId);
                dataList.add(videoData);
            }
        }

        // The summary section is added for every report, whether or not it has a paper.
        ShenlunExerciseSummaryRender.SummaryData2 summaryData2 = new ShenlunExerciseSummaryRender.SummaryData2(report, false);
        dataList.add(summaryData2);

        // Skipped when the report has no keypoints, so no empty capability section appears.
        if(CollectionUtils2.isNotEmpty(report.getKeypoints())) {
            CapacityChangeRender.Data capcityChangeData = new CapacityChangeRender.Data(report.getKeypoints());
            dataList.add(capcityChangeData);
        }

        // The advert entry is keyed by the exercise ID under the exercise recommendation type.
        AdvertRender.Data advertData = new AdvertRender.Data(RecLectureUtils.Type.EXERCISE, subject, report.getExerciseId());
        dataList.add(advertData);

        // Each registration pairs a data class with the render class that draws it; renderAll
        // receives this screen, the content view and the list built above.
        ReportRenderRegistry registry = new ReportRenderRegistry();
        registry.registerRender(TimeAnalysisRender.Data.class, TimeAnalysisRender.class);
        registry.registerRender(AnalysisVideoRender.Data.class, AnalysisVideoRender.class);
        registry.registerRender(CapacityChangeRender.Data.class, CapacityChangeRender.class);
        registry.registerRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
        registry.registerRender(ShenlunExerciseSummaryRender.SummaryData2.class, ShenlunExerciseSummaryRender.class);
        registry.registerRender(MiniMkdsDetailRender.Data.class, MiniMkdsDetailRender.class);
        registry.renderAll(getSelf(), getSelf(), contentView, dataList);
    }

    @Override
    public void renderBottomBar(ShenlunExerciseReport report, ViewGroup bottomBar) {
        // The bar gets one labelled button; the null arguments leave its other slots unset.
        SolutionBar solutionBar = new SolutionBar(bottomBar.getContext());
        solutionBar.setButtons(null, "查看报告详情", null, (v) -> {
            openAnalysis(report, v);
        });
        bottomBar.addView(solutionBar);
    }

    /**
     * Click path: routes to the analysis page first, then reports the click to Sensors Data
     * tracking.
     */
    private void openAnalysis(ShenlunExerciseReport report, View v) {
        openAnalysis(subject, report);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openAnalysis(String subject, ShenlunExerciseReport report) {
        // For subject "shenlun" the path becomes "/shenlun/minijam/analysis".
        final String path = String.format("/%s/minijam/analysis", subject);
        Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                .setUrl(path)
                .putParam("paperId", report.getPaperId())
                .putParam("exerciseId", report.getExerciseId())
                .putParam("token", token)
                .build());
    }

}
