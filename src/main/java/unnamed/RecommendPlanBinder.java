/*
 * Fills a recommended-plan intro view with four count labels and the reason text. When there are
 * learning tasks, it picks a current task and reports it to the callback. It then sets up a
 * chapter table and a seven-column task grid, which share one chapter colour map.
 */
package unnamed;

import io.reactivex.Observable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.kaoyan.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.detail.PlanItem;
import com.vallenix.android.one_to_one.lecture.planintro.PlanTask;
import com.vallenix.android.one_to_one.lecture.planintro.RecommendPlanDetail;

public class RecommendPlanBinder {

    public static void bindPlanIntro(RecommendPlanDetail planDetail, ViewBinder binder, ValueConsumer<PlanTask> callback) {
        RecommendPlanDetail.PlanEmphasises emphasises = planDetail.getPlanEmphasises();

        binder
                .setText(R.id.plan_duration, buildCountLabel(emphasises.getTaskCount(), " 天"))
                .setText(R.id.keypoint_count, buildCountLabel(emphasises.getKeypointCount(), " 个"))
                .setText(R.id.lilun_count, buildCountLabel(emphasises.getTheoryEpisodeCount(), " 节"))
                .setText(R.id.o2o_count, buildCountLabel(emphasises.getOne2oneHourCount(), " 小时"))
                .setText(R.id.reason, planDetail.getRecommendReason());

        // learningTasks 可能为空
        if (CollectionUtils2.isEmpty(planDetail.getLearningTasks())) {
            binder
                    .setVisibility(R.id.plans, View.GONE)
                    .setVisibility(R.id.chapters, View.GONE);
            // Returns before any task is chosen, so the callback is not invoked when there are no
            // tasks.
            return;
        }

        // Takes the first task already flagged selected, or the first task when none is;
        // blockingFirst runs synchronously over the list.
        PlanTask selected = Observable
                .fromIterable(planDetail.getLearningTasks())
                .filter(PlanItem::isSelected)
                .blockingFirst(planDetail.getLearningTasks().get(0));
        // Setting the flag makes the default pick look selected to PlanTaskAdapter, whose click
        // handling clears the first selected entry.
        selected.setSelected(true);
        callback.accept(selected);

        binder
                .setVisibility(R.id.plans, View.VISIBLE)
                .setVisibility(R.id.chapters, View.VISIBLE);

        // The same colour map feeds the chapter table and the grid decoration, so their colours
        // match.
        SparseIntArray intArray = PlanChapterHelper.buildChapterColors(planDetail.getTaskChapters());
        PlanChapterHelper.fillChapterTable(binder.getView(R.id.chapters), planDetail.getTaskChapters(), intArray);

        RecyclerView taskRecyclerView = binder.getView(R.id.plans);
        // Seven columns per row, so 30 tasks fill 5 rows.
        taskRecyclerView.setLayoutManager(new GridLayoutManager(taskRecyclerView.getContext(), 7));
        taskRecyclerView.setAdapter(new PlanTaskAdapter(planDetail.getLearningTasks(), callback));
        taskRecyclerView.addItemDecoration(PlanChapterHelper.createDecoration(taskRecyclerView, planDetail.getLearningTasks(), intArray));
    }

    private static CharSequence buildCountLabel(int count, String label) {
        // Each label is the number in bold followed by the unit at half size in gray; a count of
        // 12 with " 天" reads "12 天".
        int color = AppContext.getApp().getResources().getColor(R.color.fb_gray);
        return new SpanUtils().append(String.valueOf(count))
                .setBold()
                .append(label)
                .setFontProportion(0.5f)
                .setForegroundColor(color)
                .create();
    }
}
