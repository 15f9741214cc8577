/*
 * Builds the summary card of a shenlun exercise report. createView hands a SummaryViewBuilder from
 * ExerciseSummaryRender three callbacks: the title comes from SummaryData2, the status row gets
 * three counters (questions, unanswered, time) separated by thin dividers, and the key-point list
 * gets one row per question. Report type 1 reads per-question data from the diagnoses array, and
 * other types read from the analyses array. The isExam flag picks which score and time fields of
 * an analysis are shown, and it picks the default title.
 */
package com.vallenix.android.gwy.question.exercise.report.shenlun;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.report.ExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.ReportKeypointAdapter;
import com.vallenix.android.gwy.question.exercise.report.ReportRender;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.QuestionDiagnose;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import java.util.ArrayList;
import java.util.List;

import unnamed.TreeDataSource;
import unnamed.NodeTree;
import unnamed.DimenUtils;
import unnamed.ChineseNumberFormatter;
import androidx.lifecycle.LifecycleOwner;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

public class ShenlunExerciseSummaryRender extends ReportRender<ShenlunExerciseSummaryRender.SummaryData2> {
    public ShenlunExerciseSummaryRender(Context context, LifecycleOwner lifecycleOwner, ViewGroup viewGroup) {
        super(context, lifecycleOwner, viewGroup);
    }

    /**
     * The anonymous builder captures summaryData2 and ignores the ExerciseReport argument each
     * callback receives, so every bind reads from summaryData2.report instead.
     */
    @Override
    public View createView(final SummaryData2 summaryData2) {
        return new ExerciseSummaryRender.SummaryViewBuilder() {
            @Override
            public void bindTitle(ExerciseReport exerciseReport, TextView titleTextView) {
                titleTextView.setText(summaryData2.title);
            }

            @Override
            public void bindStatus(ExerciseReport exerciseReport, LinearLayout statusLayout) {
                renderSummaryStats(summaryData2.report, statusLayout);
            }

            @Override
            public void bindKeypoints(ExerciseReport exerciseReport, RecyclerView keypointRecycleView) {
                renderDetailList(summaryData2.report, summaryData2.isExam, keypointRecycleView);
            }
        }.createView(context, summaryData2.report);
    }

    /**
     * Counts questions from the array that matches the report type: diagnoses for type 1, analyses
     * for type 2, and zero for any other type or a null array. Unanswered is the question count
     * minus getAnswerCount(), e.g. 5 questions with 3 answered gives 2. With no questions it stays
     * 0 instead of going negative from a nonzero answer count.
     */
    private static void renderSummaryStats(ShenlunExerciseReport report, LinearLayout statusLayout) {
        int questionCount = 0;
        switch (report.getReportType()){
            case 1:
                questionCount = report.getDiagnoses() != null ? report.getDiagnoses().length : 0;
                break;
            case 2:
                questionCount = report.getAnalyses() != null ? report.getAnalyses().length : 0;
                break;
        }
        int notAnsCount = questionCount != 0 ? questionCount - report.getAnswerCount() : 0;
        Context context = statusLayout.getContext();
        Resources res = statusLayout.getResources();
        statusLayout.addView(ExerciseSummaryRender.createStatusItem(context, ExerciseSummaryRender.buildStatusSpan("一共", String.valueOf(questionCount), "题",
                res.getColor(R.color.fb_blue))));
        statusLayout.addView(ExerciseSummaryRender.createStatusItem(context, ExerciseSummaryRender.buildStatusSpan("未答", String.valueOf(notAnsCount), "题",
                res.getColor(R.color.fb_blue))));
        // The elapsed time is split by the shared formatters into a value and a unit, which take
        // the value and trailing-text slots that the counts and "题" use above.
        statusLayout.addView(ExerciseSummaryRender.createStatusItem(context, ExerciseSummaryRender.buildStatusSpan("用时", ExerciseSummaryRender.formatElapsedValue(report.getElapsedTime()),
                ExerciseSummaryRender.formatElapsedUnit(report.getElapsedTime()), res.getColor(R.color.fb_blue))));
        // A drawable 1 px wide and 20 dp tall is drawn only between items to separate the three
        // counters. setShowDividers draws nothing unless a divider drawable is also set.
        statusLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable statusDivider = new GradientDrawable();
        statusDivider.setColor(res.getColor(R.color.question_report_summary_divider));
        statusDivider.setSize(1, DimenUtils.dpToPx(20));
        statusLayout.setDividerDrawable(statusDivider);
    }

    /**
     * Fills the RecyclerView with one label/detail pair per question. The NodeTree is flat: its
     * data source reports no children and no expandable nodes, so the list is just the nodes set
     * below.
     */
    protected void renderDetailList(ShenlunExerciseReport report, boolean isExam, RecyclerView recyclerView) {
        NodeTree<Pair<CharSequence, CharSequence>> tree = new NodeTree<>(new TreeDataSource<Pair<CharSequence, CharSequence>>() {
            @Override
            public List<Pair<CharSequence, CharSequence>> getChildren(Pair<CharSequence, CharSequence> node) {
                return null;
            }

            @Override
            public boolean isExpandable(Pair<CharSequence, CharSequence> node) {
                return false;
            }
        });
        // Hides the list and returns when the array for this report type is empty, and makes it
        // visible otherwise. Visibility is set both ways, so the outcome does not depend on the
        // view's earlier state.
        if (report.getReportType() == 1) {
            if (CollectionUtils2.isEmpty(report.getDiagnoses())) {
                recyclerView.setVisibility(View.GONE);
                return;
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (CollectionUtils2.isEmpty(report.getAnalyses())) {
                recyclerView.setVisibility(View.GONE);
                return;
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        List<Pair<CharSequence, CharSequence>> nodes = new ArrayList<>();
        // Unlike renderSummaryStats, this reads analyses for every type other than 1, not only for
        // type 2.
        if (report.getReportType() == 1) {
            for (QuestionDiagnose diagnose : report.getDiagnoses()) {
                nodes.add(buildQuestionItem(diagnose.getQuestionOrder(), diagnose.getType(), diagnose.getPresetScore()
                        , diagnose.getScore(), diagnose.getElapsedTime()));
            }
        } else {
            // For exams the row shows the analysis's getPresetScore and getTime; otherwise it
            // shows getDPresetScore and getElapsedTime.
            for (QuestionAnalysis analysis : report.getAnalyses()) {
                nodes.add(buildQuestionItem(analysis.getQuestionOrder(), analysis.getType(), isExam ? analysis.getPresetScore()
                        : analysis.getDPresetScore(), analysis.getScore(), isExam ? analysis.getTime() : analysis.getElapsedTime()));
            }
        }
        tree.setNodes(nodes);
        // The adapter takes pair.first and pair.second as the two texts of each row.
        new ReportKeypointAdapter<>(tree, pair -> pair.first,
                pair -> pair.second)
                .setupRecyclerView(recyclerView);
    }

    /**
     * The left text is "问题" plus the question order, followed by four spaces and the type when the
     * type is non-empty, e.g. order "3" with an empty type gives "问题3". The right text reports
     * full mark, score and time, and each score passes through ChineseNumberFormatter.formatNumber
     * with 1 as its second argument.
     */
    private static Pair<CharSequence, CharSequence> buildQuestionItem(String questionOrder, String type, double
            presetScore, double score, long questionTime) {
        String leftStr = "问题" + questionOrder;
        if (!StringUtils2.isEmpty(type)) {
            leftStr += "    " + type;
        }
        String timeStr = ExerciseSummaryRender.formatElapsedValue(questionTime) + ExerciseSummaryRender.formatElapsedUnit(questionTime);
        return new Pair<>(leftStr,
                String.format("满分%s分，得分%s分，用时%s", ChineseNumberFormatter.formatNumber(presetScore, 1)
                        , ChineseNumberFormatter.formatNumber(score, 1), timeStr));
    }

    /**
     * Payload for this render: the report, whether it came from an exam, and the card title. The
     * two-argument constructor picks "考试情况" for exams and "批改情况" otherwise. The fields are final,
     * so a different title needs the three-argument constructor.
     */
    public static class SummaryData2 {
        public final ShenlunExerciseReport report;
        public final boolean isExam;
        public final String title;
        public SummaryData2(ShenlunExerciseReport report, boolean isExam) {
            this(report, isExam, isExam ? "考试情况" : "批改情况");
        }

        public SummaryData2(ShenlunExerciseReport report, boolean isExam, String title) {
            this.report = report;
            this.isExam = isExam;
            this.title = title;
        }
    }
}
