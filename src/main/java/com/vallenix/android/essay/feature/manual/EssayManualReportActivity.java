/*
 * Shows the report for a manually graded essay exercise, built on the shenlun report screen.
 * requestReport fetches the manual report and passes it on unchanged as a ShenlunExerciseReport,
 * and renderContent casts it back. renderContent then builds an ordered list of section data
 * objects that a render registry turns into views. The bottom bar opens the manual analysis
 * screen. A nested summary render replaces the per-question list with a flat one showing each
 * question's order, type and scores.
 */
package com.vallenix.android.essay.feature.manual;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.essay.feature.manual.data.ManualExerciseReport;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import unnamed.CollectionUtils2;
import androidx.lifecycle.LifecycleOwner;
import unnamed.NodeTree;
import unnamed.NumberFormatUtils;
import unnamed.NumberFormatter;
import unnamed.ReportRenderRegistry;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.TreeDataSource;

public class EssayManualReportActivity extends ShenlunReportActivity {
    @Override
    public Observable<ShenlunExerciseReport> requestReport(String statType, long exerciseId) {
        // toShenlunReport returns the same object, so the cast in renderContent holds for reports
        // loaded here.
        return EssayTikuApis.getApi().getManualReport(exerciseId, 360, 360)
                .map(EssayManualReportActivity::toShenlunReport);
    }

    @Override
    public void renderContent(String statType, ShenlunExerciseReport report, LinearLayout root) {
        ManualExerciseReport manualReport = (ManualExerciseReport) report;
        // A positive paper id marks the exercise as having a paper, which the video section
        // requires.
        boolean hasExerciseSheet = manualReport.getPaperId() > 0;
        List<Object> dataList = new ArrayList<>();
        ScoreRender.Data scoreData;
        // The ratio is computed before the reviewed check but is used only when the report is
        // reviewed.
        float rate = (float) (manualReport.getScore() / manualReport.getFullMark());
        if (manualReport.isReviewed()) {
            scoreData = new ScoreRender.Data("得分", String.valueOf(NumberFormatter.formatNumber(manualReport.getScore())),
                    "/" + manualReport.getFullMark(), rate, (float) manualReport.getDifficulty());
        } else {
            // Unreviewed reports get an empty score header with zero rate and difficulty. The type
            // and submit-time rows below are still appended.
            scoreData = new ScoreRender.Data(null, null, null, 0, 0f);
        }
        // Reports without a positive submit time show their creation time instead.
        long submitTime = manualReport.getSubmitTime() > 0 ? manualReport.getSubmitTime() : manualReport.getCreatedTime();
        scoreData.append(R.drawable.question_report_type_icon, "练习类型：", manualReport.getName())
                .append(R.drawable.question_report_submit_time_icon, "交卷时间：", ScoreRender.formatScore(submitTime));
        dataList.add(scoreData);

        // 讲解视频
        if (hasExerciseSheet && manualReport.hasVideo()) {
            AnalysisVideoRender.Data data = new AnalysisVideoRender.Data(statType, manualReport.getPaperId());
            dataList.add(data);
        }
        dataList.add(new ShenlunExerciseSummaryRender.SummaryData2(manualReport, false));
        // 能力提升
        if (CollectionUtils2.isNotEmpty(manualReport.getKeypoints())) {
            dataList.add(new CapacityChangeRender.Data(manualReport.getKeypoints()));
        }
        // The summary and advert sections are always added. The video and keypoint sections are
        // added only when their data exists, and the list keeps this order.
        dataList.add(new AdvertRender.Data(RecLectureUtils.Type.EXERCISE,
                statType, manualReport.getExerciseId()));

        ReportRenderRegistry renderRegistry = new ReportRenderRegistry();
        renderRegistry.registerRender(TimeAnalysisRender.Data.class, TimeAnalysisRender.class);
        renderRegistry.registerRender(AnalysisVideoRender.Data.class, AnalysisVideoRender.class);
        renderRegistry.registerRender(CapacityChangeRender.Data.class, CapacityChangeRender.class);
        // Mapping the summary data to the nested manual render makes the per-question list use its
        // flat layout.
        renderRegistry.registerRender(ShenlunExerciseSummaryRender.SummaryData2.class, ShenlunManualExerciseSummaryRender.class);
        renderRegistry.renderAll(getSelf(), getSelf(), root, dataList);
    }

    @Override
    public void renderBottomBar(ShenlunExerciseReport report, ViewGroup bottomBar) {
        bottomBar.removeAllViews();
        SolutionBar solutionBar = new SolutionBar(bottomBar.getContext());
        solutionBar.setButtons(null,
                "查看批改详情",
                null, v -> openAnalysis(report, v));
        bottomBar.addView(solutionBar);
    }

    private void openAnalysis(ShenlunExerciseReport report, View view) {
        // The analysis screen receives the exercise id as a route parameter, not inside the path.
        RouteRequest request = new RouteRequest.Builder().
                setUrl("/shenlun/manual/analysis").
                putParam("exerciseId", report.getExerciseId()).
                build();
        Router.getInstance().open(getSelf(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Identity mapping that only widens the type for the Observable returned by requestReport.
     */
    private static ShenlunExerciseReport toShenlunReport(ManualExerciseReport manualExerciseReport) throws Exception {
        return manualExerciseReport;
    }

    /**
     * Summary render whose detail list shows each analysis as one non-expandable row with a title
     * and a score line.
     */
    public static class ShenlunManualExerciseSummaryRender extends ShenlunExerciseSummaryRender {

        public ShenlunManualExerciseSummaryRender(Context context, LifecycleOwner lifecycleOwner, ViewGroup parent) {
            super(context, lifecycleOwner, parent);
        }

        @Override
        public void renderDetailList(ShenlunExerciseReport report, boolean fullMarkVisible, RecyclerView recyclerView) {
            // With no analyses the list is hidden entirely instead of being left empty.
            if (CollectionUtils2.isEmpty(report.getAnalyses())) {
                recyclerView.setVisibility(View.GONE);
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
            // The data source reports no children and nothing expandable, so the tree stays a flat
            // list of the top-level analyses.
            NodeTree<QuestionAnalysis> tree = new NodeTree<>(new TreeDataSource<QuestionAnalysis>() {
                @Override
                public List<QuestionAnalysis> getChildren(QuestionAnalysis node) {
                    return null;
                }

                @Override
                public boolean isExpandable(QuestionAnalysis node) {
                    return false;
                }
            });
            tree.setNodes(Arrays.asList(report.getAnalyses()));
            ReportKeypointAdapter<QuestionAnalysis> adapter = new ReportKeypointAdapter<>(tree,
                    ShenlunManualExerciseSummaryRender::buildQuestionTitle,
                    ShenlunManualExerciseSummaryRender::buildScoreText);

            adapter.setupRecyclerView(recyclerView);
        }

        private static CharSequence buildQuestionTitle(QuestionAnalysis node) {
            // For question order 2 with a type, the title is 问题2, then four spaces, then the type.
            // An empty type leaves just 问题2.
            String title = "问题" + node.getQuestionOrder();
            if (!StringUtils2.isEmpty(node.getType())) {
                title += "    " + node.getType();
            }
            return title;
        }

        private static CharSequence buildScoreText(QuestionAnalysis node) {
            // Shows the preset full score and then the earned score, each passed through
            // formatOneDecimal.
            return String.format("满分%s分，得分%s分",
                    NumberFormatUtils.formatOneDecimal(node.getDPresetScore()),
                    NumberFormatUtils.formatOneDecimal(node.getScore()));
        }
    }
}
