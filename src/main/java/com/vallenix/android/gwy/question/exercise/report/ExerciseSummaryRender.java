/*
 * Builds the summary card of an exercise report: a status row of answer counts and elapsed time,
 * then a tree of per-keypoint results. createView inflates the summary layout and hands each part
 * to a SummaryViewBuilder hook in a fixed order: title, then status row, then keypoint tree. The
 * status row counts answer statuses and fills equal-width text cells, picking a short or a
 * detailed layout. The keypoint tree merges the report's own keypoints with a subjective-question
 * group built from question analyses. An adapter then picks a label format for each node from its
 * counts. The static helpers are public and hold no state, so other code can reuse them.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.BaseKeypoint;
import com.vallenix.android.business.question.data.report.AnswerReport;
import com.vallenix.android.business.question.data.report.ExerciseKeypointReport;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.data.MixReport;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AnswerFormatter;
import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.CollectionUtils;
import unnamed.DimenUtils;
import unnamed.NodeTree;
import androidx.lifecycle.LifecycleOwner;
import unnamed.TreeDataSource;
import unnamed.ValueMapper;
import unnamed.ViewUtils;

/**
 * Each render makes a new SummaryViewBuilder, so no view state carries over from one render to the
 * next.
 */
public class ExerciseSummaryRender extends ReportRender<ExerciseSummaryRender.Data> {
    public ExerciseSummaryRender(Context context, LifecycleOwner owner, ViewGroup parent) {
        super(context, owner, parent);
    }

    @Override
    public View createView(Data data) {
        return new SummaryViewBuilder().createView(context, data.exerciseReport);
    }

    /**
     * Holds the report read by createView; the field is package-private and is set only by the
     * constructor.
     */
    public static class Data extends BaseData {
        ExerciseReport exerciseReport;

        public Data(ExerciseReport exerciseReport) {
            this.exerciseReport = exerciseReport;
        }
    }

    /**
     * Subclasses can override any of the three protected hooks to change one section of the card
     * while keeping the inflate-and-bind order of createView.
     */
    public static class SummaryViewBuilder {

        public View createView(Context context, ExerciseReport report) {
            // Inflated with no parent and without attaching, so the returned view is not yet in a
            // hierarchy and the caller must add it.
            View view = ViewUtils.inflateView(context, R.layout.question_report_exercise_summary_view, null, false);
            TextView titleText = (TextView) view.findViewById(R.id.exam_status_title);
            bindTitle(report, titleText);
            LinearLayout statusLayout = (LinearLayout) view.findViewById(R.id.exam_status_container);
            bindStatus(report, statusLayout);
            RecyclerView keypointTreeView = (RecyclerView) view.findViewById(R.id.keypoint_tree);
            bindKeypoints(report, keypointTreeView);
            return view;
        }

        /**
         * Default hook does nothing, so the title keeps whatever the inflated layout gives it.
         */
        protected void bindTitle(ExerciseReport report, TextView titleText) {
            // nothing
        }

        protected void bindStatus(ExerciseReport report, LinearLayout statusLayout) {
            ExerciseSummaryRender.populateStatusLayout(report, statusLayout);
        }

        protected void bindKeypoints(ExerciseReport report, RecyclerView keypointTreeView) {
            ExerciseSummaryRender.bindKeypointTree(report, keypointTreeView);
        }
    }

    public static void populateStatusLayout(ExerciseReport exerciseReport, LinearLayout statusLayout) {
        final Context ctx = statusLayout.getContext();
        final Resources resource = ctx.getResources();
        List<Integer> tpl2Lines = new ArrayList<Integer>(){{
            add(5);
            add(6);
            add(7);
            add(8);
            add(9);
        }};
        // Short layout when every answer has one of the statuses above
        boolean isTpl1 = true;
        // isTpl1 stays true when the answer array is null or empty, so such reports get the
        // three-cell layout; the first status outside the list switches to the detailed layout and
        // ends the scan.
        if (exerciseReport.getAnswers() != null) {
            for (AnswerReport answer : exerciseReport.getAnswers()) {
                if (!tpl2Lines.contains(answer.getStatus())) {
                    isTpl1 = false;
                    break;
                }
            }
        }
        // Each answer adds to at most one counter: the status checks run in this order and the
        // first match skips the rest, while an answer that matches none of them is not counted.
        int wrongCount = 0, rightCount = 0, partialCount = 0, noneCount = 0;
        if (exerciseReport.getAnswers() != null) {
            for (AnswerReport answer : exerciseReport.getAnswers()) {
                if (AnswerFormatter.isPartialMark(answer.getStatus())) {
                    partialCount++;
                    continue;
                }
                if (AnswerFormatter.isRightMark(answer.getStatus())) {
                    noneCount++;
                    continue;
                }
                if (AnswerFormatter.isWrongMark(answer.getStatus())) {
                    wrongCount++;
                    continue;
                }
                if(AnswerFormatter.isNoneMark(answer.getStatus())){
                    wrongCount++;
                    continue;
                }
                if(AnswerFormatter.isHalfMark(answer.getStatus())){
                    rightCount++;
                    continue;
                }
            }
        }
        // The total comes from the report's question count, not from the number of answers, so it
        // need not equal the sum of the counters.
        int qCount = exerciseReport.getQuestionCount();
        // The short layout has three cells (total, total minus noneCount, time) and sets no
        // dividers.
        if(isTpl1){
            statusLayout.addView(createStatusItem(ctx, buildStatusSpan("一共", qCount + "", "题", resource.getColor(R.color.fb_blue))));
            statusLayout.addView(createStatusItem(ctx, buildStatusSpan("做答", qCount - noneCount + "", "题", resource.getColor(R.color.fb_blue))));
            // Value and unit come from the same elapsed time and the same 60-second threshold, so
            // they always agree: 45 gives "45" and "秒", 150 gives "2" and "分钟".
            statusLayout.addView(createStatusItem(ctx, buildStatusSpan("总用时", String.format("%s", formatElapsedValue(exerciseReport.getElapsedTime())),
                            formatElapsedUnit(exerciseReport.getElapsedTime()),
                            resource.getColor(R.color.fb_blue))));
        }else {
            // In the detailed layout the two middle cells appear only when their counts are
            // non-zero, so the row holds four to six cells. Each cell has weight 1, so they share
            // the width equally.
            statusLayout.addView(createStatusItem(ctx, buildStatusSpan("一共", qCount + "", "题", resource.getColor(R.color.fb_blue))));
            statusLayout.addView(createStatusItem(ctx, buildStatusSpan("答对", rightCount + "", "题", resource.getColor(R.color.option_solution_bg_correct))));
            statusLayout.addView(createStatusItem(ctx, buildStatusSpan("答错", wrongCount + "", "题", resource.getColor(R.color.option_solution_bg_incorrect))));
            if (noneCount != 0)
                statusLayout.addView(createStatusItem(ctx, buildStatusSpan("未答", noneCount + "", "题",
                        resource.getColor(R.color.option_solution_bg_incorrect))));
            if (partialCount != 0)
                statusLayout.addView(createStatusItem(ctx, buildStatusSpan("不可做", partialCount + "", "题",
                        resource.getColor(R.color.option_solution_bg_incorrect))));
            statusLayout.addView(createStatusItem(ctx, buildStatusSpan("总用时", String.format("%s", formatElapsedValue(exerciseReport.getElapsedTime())),
                    formatElapsedUnit(exerciseReport.getElapsedTime()),
                    resource.getColor(R.color.fb_blue))));
            // Dividers are set only in the detailed branch: 1 px wide and 20 dp tall, drawn
            // between cells but not at the ends.
            statusLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            final GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setColor(resource.getColor(R.color.question_report_summary_divider));
            dividerDrawable.setSize(1, DimenUtils.dp2px(20));
            statusLayout.setDividerDrawable(dividerDrawable);
        }
    }

    /**
     * The tree is hidden when the report has no keypoints. Because the subjective group is added
     * only after this check, a report with analyses but no keypoints shows no tree.
     */
    public static void bindKeypointTree(ExerciseReport report, RecyclerView treeViewList) {
        if (CollectionUtils2.isEmpty(report.getKeypoints())) {
            treeViewList.setVisibility(View.GONE);
            return;
        }
        treeViewList.setVisibility(View.VISIBLE);
        // A node is expandable only when its children array is not empty, so getChildren is
        // reached only for nodes that have children.
        NodeTree<ExerciseKeypointReport> tree = new NodeTree<ExerciseKeypointReport>(new TreeDataSource<ExerciseKeypointReport>() {
            @Override
            public List<ExerciseKeypointReport> getChildren(ExerciseKeypointReport node) {
                return Arrays.asList(node.getChildren());
            }

            @Override
            public boolean isExpandable(ExerciseKeypointReport node) {
                return CollectionUtils2.isNotEmpty(node.getChildren());
            }
        });
        tree.setNodes(buildKeypointList(report));
        // Row titles come from getName. The detail text uses one of three formats, tested in
        // order: subjectTotalCount, then subjectCount, then the plain objective format.
        ReportKeypointAdapter<ExerciseKeypointReport> adapter = new ReportKeypointAdapter<>(tree, (ValueMapper<ExerciseKeypointReport, CharSequence>) BaseKeypoint::getName, (ValueMapper<ExerciseKeypointReport, CharSequence>) exerciseKeypointReport -> {
            // For giant-only nodes, both the correct count and the rate show " - ".
            String percent = exerciseKeypointReport.isGiantOnly() ? " - " : String.valueOf(exerciseKeypointReport.getCorrectCount());
            // The rate is rounded to a whole percent: 3 correct out of 4 gives round(75.0f) = 75.
            String correctRate = exerciseKeypointReport.isGiantOnly() ? " - " : String.valueOf(Math.round(100f * exerciseKeypointReport.getCorrectCount() /
                    exerciseKeypointReport.getQuestionCount()));
            String duration = formatDuration(exerciseKeypointReport.getTime());
            // When subjectTotalCount is positive, the shown total adds it to the question count
            // and no rate is shown; for example, 5 questions and 2 subjects give "共7题".
            if(exerciseKeypointReport.getSubjectTotalCount() > 0){
                return String.format("共%s题，答对%s题，用时%s",
                        exerciseKeypointReport.getQuestionCount() + exerciseKeypointReport.getSubjectTotalCount(),
                        percent,
                        duration);
            }
            // The nodes made by buildKeypointList set subjectCount, so they reach this score
            // format unless subjectTotalCount is also positive.
            if(exerciseKeypointReport.getSubjectCount() > 0){
                return String.format("满分%s分，得分%s分，用时%s",
                        ChineseNumberFormatter.format((float) exerciseKeypointReport.getTotalScore(), 1),
                        ChineseNumberFormatter.format((float) exerciseKeypointReport.getScore(), 1),
                        duration);
            }
            // "%%" prints a literal percent sign after the rate.
            return String.format("共%s题，答对%s题，正确率%s%%，用时%s",
                    exerciseKeypointReport.getQuestionCount(),
                    percent,
                    correctRate,
                    duration);
        });
        adapter.setupRecyclerView(treeViewList);
    }

    // 构建 总-子 树结构（主观题构建在第一层级）
    private static List<ExerciseKeypointReport> buildKeypointList(ExerciseReport report) {
        // Report keypoints keep their order at the top level. The subjective group, when there is
        // one, is appended as the last top-level node.
        List<ExerciseKeypointReport> list = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(report.getKeypoints())) {
            list.addAll(CollectionUtils.toList(report.getKeypoints()));
        }
        List<QuestionAnalysis> analyses = null;
        // MixReport is checked first. A shenlun report's analysis array is converted only when it
        // is not empty.
        if(report instanceof MixReport){
            analyses = ((MixReport)report).getQuestionAnalyses();
        }else if(report instanceof ShenlunExerciseReport){
            ShenlunExerciseReport shenlunReport = (ShenlunExerciseReport)report;
            if(CollectionUtils2.isNotEmpty(shenlunReport.getAnalyses())){
                analyses = CollectionUtils.toList(shenlunReport.getAnalyses());
            }
        }
        // With null or empty analyses no group is added, and the returned list may be empty.
        if(CollectionUtils2.isNotEmpty(analyses)) {
            float totalPresetScore = 0, totalScore = 0;
            int time = 0;

            // The parent is added to the list before its totals are known; the list holds the same
            // object, so the totals set after the loop still show.
            ExerciseKeypointReport parent = new ExerciseKeypointReport();
            parent.setName("主观题");
            list.add(parent);
            ExerciseKeypointReport[] children = new ExerciseKeypointReport[analyses.size()];
            for (int i = 0; i < analyses.size(); i++) {
                QuestionAnalysis analysis = analyses.get(i);
                // The parent sums its children: preset scores of 10 and 15 with scores of 6 and 9
                // give a parent total of 25 and a score of 15.
                totalPresetScore += analysis.dPresetScore;
                totalScore += analysis.score;
                time += analysis.elapsedTime;
                ExerciseKeypointReport k = new ExerciseKeypointReport();
                // Names are one-based, so the analysis at index 0 becomes "问题1".
                k.setName("问题" + (i + 1));
                k.setTotalScore(analysis.dPresetScore);
                k.setScore(analysis.score);
                k.setTime(analysis.elapsedTime);
                // A subjectCount of 1 on each child, and the analysis count on the parent, send
                // both through the adapter's score-format branch.
                k.setSubjectCount(1);
                k.setParent(parent);
                children[i] = k;
            }
            parent.setTotalScore(totalPresetScore);
            parent.setScore(totalScore);
            parent.setTime(time);
            parent.setSubjectCount(analyses.size());
            parent.setKeypoints(children);
        }
        return list;
    }

    /**
     * Negative input counts as 0. Under 60 seconds it shows seconds; up to and including 7200
     * seconds it shows whole minutes (7200 gives "120分钟"); 7201 or more shows "超2小时".
     */
    private static String formatDuration(long elapsedSeconds){
        elapsedSeconds = elapsedSeconds < 0 ? 0 : elapsedSeconds;
        if(elapsedSeconds < 60){
            return String.format("%s秒", elapsedSeconds);
        }
        if(elapsedSeconds <= 60 * 120){
            return String.format("%s分钟", elapsedSeconds / 60);
        }
        return "超2小时";
    }

    /**
     * Zero width with weight 1 makes the cells split the row evenly. The 8 dp extra line spacing
     * separates the label line from the value line of the span.
     */
    public static View createStatusItem(Context context, CharSequence title) {
        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(context.getResources().getColor(R.color.fb_manatee));
        textView.setText(title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setLineSpacing(DimenUtils.dp2px(8), 1f);
        return textView;
    }

    /**
     * Builds two lines: the label in the TextView's own colour, then the value and unit in the
     * given colour. The value is enlarged, the unit shrunk, and a 2 dp space sits between them.
     */
    public static CharSequence buildStatusSpan(String label, String value, String unit, int color) {
        final SpanUtils span = new SpanUtils()
                .append(label)
                .append("\n")
                .append(value).setForegroundColor(color).setFontProportion(1.1666666f)
                .appendSpace(DimenUtils.dp2px(2))
                .append(unit).setForegroundColor(color).setFontProportion(0.9166667f);
        return span.create();
    }

    /**
     * Unlike formatDuration there is no two-hour cap: 7300 seconds gives "121", paired with the
     * unit "分钟".
     */
    public static String formatElapsedValue(long elapsedSeconds) {
        elapsedSeconds = elapsedSeconds < 0 ? 0 : elapsedSeconds;
        if(elapsedSeconds < 60){
            return String.format("%s", elapsedSeconds);
        }
        return String.format("%s", elapsedSeconds / 60);
    }

    /**
     * Must be called with the same value as formatElapsedValue so the unit matches the number.
     */
    public static String formatElapsedUnit(long elapsedSeconds){
        elapsedSeconds = elapsedSeconds < 0 ? 0 : elapsedSeconds;
        if(elapsedSeconds < 60){
            return "秒";
        }
        return "分钟";
    }

}
