/*
 * Fills the plan introduction screen through a ViewBinder. bindForecast and bindKeypoint show a
 * report's target, predicted score and answer statistics, with dataType 10 switching which views
 * are visible. bindPlanSection shows the plan totals and reason. When tasks exist, it marks one
 * task selected, passes it to the callback, and sets up the seven-column task grid along with
 * PlanChapterHelper's chapter legend and background decoration. hideSummaryIfEmpty hides the
 * summary and keypoint views for types that SummaryViews reports as special.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TableLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.detail.PlanItem;
import com.vallenix.android.one_to_one.lecture.planintro.PlanTask;
import com.vallenix.android.one_to_one.lecture.planintro.RecommendPlanDetail;

import java.text.DecimalFormat;
import java.util.Locale;
import io.reactivex.Observable;

public class PlanIntroBinder {

    public static void bindForecast(ViewBinder binder, RecommendPlanDetail.BasicReport report) {
        binder.setText(R.id.target_name, report.getQuiz().getName())
                .setVisibility(R.id.forecast_group, report.getDataType() == 10 ? View.GONE : View.VISIBLE)
                .setText(R.id.forecast, new SpanUtils()
                .append(new DecimalFormat("#.#").format(report.getForecastScore()))
                .setForegroundColor(AppContext.get().getResources().getColor(R.color.fb_blue))
                .append(" 分")
                .setFontProportion(0.25f)
                .create());
    }

    public static void bindKeypoint(ViewBinder binder, RecommendPlanDetail.BasicReport report) {
        int summaryColor = AppContext.get().getResources().getColor(R.color.fb_smoke);
        // subject
        binder.setText(R.id.keypoint, report.getSubject().getTitle())
                .setVisibility(R.id.shenlun_summary, report.getDataType() == 10 ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.summary, report.getDataType() == 10 ? View.GONE : View.VISIBLE)
                // 申论：做题数
                .setText(R.id.shelun_question_count, new SpanUtils()
                        .append(String.valueOf(report.getAnswerCount()))
                        .setBold()
                        .append("道")
                        .setForegroundColor(summaryColor)
                        .setFontProportion(0.61111111f)
                        .create())
                // 做题数
                .setText(R.id.question_count, new SpanUtils()
                        .append(String.valueOf(report.getAnswerCount()))
                        .setBold()
                        .append(String.format(Locale.CHINA, " /%d道", report.getQuestionCount()))
                        .setForegroundColor(summaryColor)
                        .setFontProportion(0.61111111f)
                        .create())
                // 正确率
                .setText(R.id.correct_ratio, new SpanUtils()
                        .append(new DecimalFormat("#.#").format(report.getCorrectRatio()))
                        .setBold()
                        .append(" %")
                        .setForegroundColor(summaryColor)
                        .setFontProportion(0.61111111f)
                        .create())
                // 分析建议
                .setText(R.id.suggest, report.getSuggest());
    }

    public static void bindPlanSection(RecommendPlanDetail plan, ViewBinder binder, ValueConsumer<PlanTask> callback) {
        RecommendPlanDetail.PlanEmphasises planEmphasises = plan.getPlanEmphasises();
        // 学习概览
        binder.setText(R.id.plan_duration, buildCountSpan(planEmphasises.getTaskCount(), " 天"))
                .setText(R.id.keypoint_count, buildCountSpan(planEmphasises.getKeypointCount(), " 个"))
                .setText(R.id.lilun_count, buildCountSpan(planEmphasises.getTheoryEpisodeCount(), " 节"))
                .setText(R.id.o2o_count, buildCountSpan(planEmphasises.getOne2oneHourCount(), " 小时"))
                // 推荐理由
                .setText(R.id.reason, plan.getRecommendReason());

        // 课表不存在的时候，课表和章节图例隐藏
        if (CollectionUtils2.isEmpty(plan.getLearningTasks())) {
            // With no learning tasks, the grid and legend are hidden and no task is selected or
            // reported.
            binder.setVisibility(R.id.plans, View.GONE)
                    .setVisibility(R.id.chapters, View.GONE);
            return;
        }
        // 1.5 数据初始化设值
        PlanTask selected = Observable.fromIterable(plan.getLearningTasks())
                .filter(PlanItem::isSelected)
                .blockingFirst(plan.getLearningTasks().get(0));
        selected.setSelected(true);
        // The callback receives the initial task before the grid is built. The same callback goes
        // to the adapter for later clicks.
        callback.accept(selected);

        // 1.1 课表和章节图例显示
        binder.setVisibility(R.id.plans, View.VISIBLE)
                .setVisibility(R.id.chapters, View.VISIBLE);

        // 1.2 章节颜色确定
        SparseIntArray colors = PlanChapterHelper.buildChapterColors(plan.getTaskChapters());
        // 1.3 章节图例设值
        PlanChapterHelper.fillChapterTable((TableLayout) binder.getView(R.id.chapters), plan.getTaskChapters(), colors);

        // 1.4 RecyclerView 和拖动设值
        RecyclerView planTaskView = (RecyclerView) binder.getView(R.id.plans);
        // 一行7个
        GridLayoutManager lm = new GridLayoutManager(planTaskView.getContext(), 7);
        planTaskView.setLayoutManager(lm);
        planTaskView.setAdapter(new PlanTaskAdapter2(plan.getLearningTasks(), callback));
        planTaskView.addItemDecoration(PlanChapterHelper.createDecoration(planTaskView, plan.getLearningTasks(), colors));
    }

    private static CharSequence buildCountSpan(int count, String unit) {
        // Produces a bold count followed by a unit in fb_gray at half size. For example, 30 with "
        // 天" gives a bold "30" and a small gray " 天".
        int white = AppContext.get().getResources().getColor(R.color.fb_gray);
        return new SpanUtils()
                .append(String.valueOf(count)).setBold()
                .append(unit).setFontProportion(0.5f)
                 .setForegroundColor(white)
                .create();
    }

    // 特定类型隐藏做题概要和考点数量
    public static void hideSummaryIfEmpty(String type, ViewBinder binder) {
        if (SummaryViews.isSpecialSubject(type)) {
            binder.setVisibility(R.id.question_count_bg, View.GONE)
                    .setVisibility(R.id.summary, View.GONE)
                    .setVisibility(R.id.keypoint_title, View.GONE)
                    .setVisibility(R.id.keypoint_count, View.GONE);
        }
    }
}
