/*
 * Shows the report for a prime manual essay exercise by reusing the essay report screen and
 * overriding how it loads and draws. requestReport fetches the prime manual report and upcasts it
 * for the parent, and renderContent and renderBottomBar downcast it again, so both depend on the
 * object coming from that request. renderContent builds an ordered list: score card, optional
 * video, summary, optional keypoints, then an advert. It hands the list to a registry that maps
 * data classes to renderers. The bottom bar opens the analysis screen, and the nested render lists
 * each question with its title, marks and time.
 */
package com.vallenix.android.essay.prime_manual.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnalysisVideoRender;
import com.vallenix.android.gwy.question.exercise.report.CapacityChangeRender;
import com.vallenix.android.gwy.question.exercise.report.ReportKeypointAdapter;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.TimeAnalysisRender;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunReportActivity;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import unnamed.CollectionUtils2;
import androidx.lifecycle.LifecycleOwner;
import unnamed.NumberFormatUtils;
import unnamed.NumberFormatter;
import unnamed.ReportRenderRegistry;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.TimeFormatUtils;
import unnamed.TreeDataSource;
import unnamed.NodeTree;

public class PrimeManualReportActivity extends ShenlunReportActivity {
    /**
     * Filled from the request parameter; openAnalysis uses this field for its route, while
     * renderContent uses the tiCourse argument it is given.
     */
    @RequestParam
    private String tiCourse;

    @Override
    public Observable<ShenlunExerciseReport> requestReport(String tiCourse, long exerciseId) {
        return EssayTikuApis.getApi().getPrimeManualReport(tiCourse, exerciseId)
                .map(report -> (ShenlunExerciseReport) report);
    }

    @Override
    public void renderContent(String tiCourse, ShenlunExerciseReport shenlunReport, LinearLayout content) {
        PrimeManualExerciseReport report = (PrimeManualExerciseReport) shenlunReport;
        // A paper id of zero or less means no paper, which also rules out the analysis video
        // below.
        boolean hasPaper = report.getPaperId() > 0;

        List<Object> dataList = new ArrayList<>();

        Object scoreData;
        // Score over full mark gives the fraction passed to the score card; for example, 45 of 60
        // gives 0.75.
        float percent = (float) (report.getScore() / report.getFullMark());
        // Before review the card gets no label, value, total, percentage or difficulty, so no
        // score shows while the answer awaits marking; the type and submit-time rows are still
        // appended.
        if (report.isReviewed()) {
            scoreData = new ScoreRender.Data("得分", "" + NumberFormatter.formatNumber(report.getScore()),
                    "/" + report.getFullMark(), percent, (float) report.getDifficulty());
        } else {
            scoreData = new ScoreRender.Data(null, null, null, 0, 0);
        }
        // Falls back to the creation time when the submit time is zero or negative.
        long submitTime = report.getSubmitTime() > 0 ? report.getSubmitTime() : report.getCreatedTime();
        ((ScoreRender.Data) scoreData)
                .append(R.drawable.question_report_type_icon, "练习类型：", report.getName())
                .append(R.drawable.question_report_submit_time_icon, "交卷时间：", ScoreRender.formatScore(submitTime));
        dataList.add(scoreData);

        if (hasPaper && report.hasVideo()) {
            dataList.add(new AnalysisVideoRender.Data(tiCourse, report.getPaperId()));
        }


        // The summary title reads "批改情况" once reviewed and "作答情况" before.
        dataList.add(new ShenlunExerciseSummaryRender.SummaryData2(report, false, report.isReviewed() ? "批改情况" : "作答情况"));

        if (CollectionUtils2.isNotEmpty(report.getKeypoints())) {
            dataList.add(new CapacityChangeRender.Data(report.getKeypoints()));
        }

        // The advert entry always comes last, after the optional sections.
        dataList.add(new AdvertRender.Data(RecLectureUtils.Type.EXERCISE, tiCourse, report.getExerciseId()));

        // Each data class is linked to the render class that draws it; SummaryData2 is drawn by
        // the nested prime manual render, not the stock summary render.
        ReportRenderRegistry registry = new ReportRenderRegistry();
        registry.registerRender(TimeAnalysisRender.Data.class, TimeAnalysisRender.class);
        registry.registerRender(AnalysisVideoRender.Data.class, AnalysisVideoRender.class);
        registry.registerRender(CapacityChangeRender.Data.class, CapacityChangeRender.class);
        registry.registerRender(ShenlunExerciseSummaryRender.SummaryData2.class, ShenlunPrimeManualExerciseSummaryRender.class);
        registry.renderAll(getSelf(), getSelf(), content, dataList);
    }

    @Override
    public void renderBottomBar(ShenlunExerciseReport report, ViewGroup bottomBar) {
        // Removing existing children first means a second render replaces the bar instead of
        // stacking another.
        bottomBar.removeAllViews();
        SolutionBar solutionBar = new SolutionBar(bottomBar.getContext());
        // Only the label depends on review state; both labels open the same analysis route.
        String reviewStr = ((PrimeManualExerciseReport) report).isReviewed() ? "查看批改详情" : "查看题目解析";
        solutionBar.setButtons(null, reviewStr, null, v -> openAnalysis(report, v));
        bottomBar.addView(solutionBar);
    }

    private void openAnalysis(ShenlunExerciseReport report, View v) {
        Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/prime_manual/analysis", tiCourse))
                .putParam("exerciseId", report.getExerciseId())
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces the stock summary's detail list with a flat list of question analyses, using the
     * titles and descriptions built below.
     */
    static class ShenlunPrimeManualExerciseSummaryRender extends ShenlunExerciseSummaryRender {

        public ShenlunPrimeManualExerciseSummaryRender(Context context, LifecycleOwner lifecycleOwner, ViewGroup parent) {
            super(context, lifecycleOwner, parent);
        }

        @Override
        public void renderDetailList(ShenlunExerciseReport report, boolean isSolution, RecyclerView detailList) {
            // With no analyses the list is hidden; otherwise it is set visible again, since the
            // same view may have been hidden by an earlier render.
            if (CollectionUtils2.isEmpty(report.getAnalyses())) {
                detailList.setVisibility(View.GONE);
            } else {
                detailList.setVisibility(View.VISIBLE);
                // 问题列表只有一层，没有子节点
                NodeTree<QuestionAnalysis> nodes = new NodeTree<>(new TreeDataSource<QuestionAnalysis>() {
                    @Override
                    public List<QuestionAnalysis> getChildren(QuestionAnalysis node) {
                        return null;
                    }

                    @Override
                    public boolean isExpandable(QuestionAnalysis node) {
                        return false;
                    }
                });
                nodes.setNodes(Arrays.asList(report.getAnalyses()));

                ReportKeypointAdapter adapter = new ReportKeypointAdapter<QuestionAnalysis>(nodes, (node) -> {
                    return buildTitle(node);
                }, (node) -> {
                    return buildDesc(report, node);
                });
                adapter.setupRecyclerView(detailList);
            }
        }

        private static CharSequence buildTitle(QuestionAnalysis analysis) {
            // Example: question order 2 with type "概括" gives "问题2    概括"; an empty type leaves
            // just "问题2".
            String title = "问题" + analysis.getQuestionOrder();
            if (!StringUtils2.isEmpty((CharSequence) analysis.getType())) {
                title += "    " + analysis.getType();
            }
            return title;
        }

        private static CharSequence buildDesc(ShenlunExerciseReport report, QuestionAnalysis analysis) {
            // The parts are joined with commas in order: full mark, then the score only for
            // reviewed reports, then the time used, so unreviewed rows leave out the score.
            String preset = String.format("满分%s分", NumberFormatUtils.formatOneDecimal(analysis.getDPresetScore()));
            String desc = preset;
            if (((PrimeManualExerciseReport) report).isReviewed()) {
                desc += String.format("，得分%s分", NumberFormatUtils.formatOneDecimal(analysis.getScore()));
            }
            desc += String.format("，用时%s", TimeFormatUtils.formatDuration((long) analysis.getElapsedTime()));
            return desc;
        }
    }
}
