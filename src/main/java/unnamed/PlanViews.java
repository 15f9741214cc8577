/*
 * Lets outside code fill a plain ViewGroup with plan content, either a loading spinner or a header
 * followed by step cards; each call first clears the group.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.vallenix.android.one_to_one.lecture.detail.PlanItemDetail;

/**
 * 提供给外的接口
 */
public class PlanViews {
    public static void showLoadingView(ViewGroup parent) {
        parent.removeAllViews();
        parent.addView(LectureViews.createLoadingView(parent));
    }

    public static void renderPlanDetail(PlanItemDetail detail, ViewGroup parent) {
        parent.removeAllViews();
        // The holder is bound at position 0 without a RecyclerView, only to reuse its item view as
        // the header.
        PlanItemHolder fakeHolder = new PlanItemHolder(parent);
        fakeHolder.bind(detail, 0);
        parent.addView(fakeHolder.itemView);
        // Every module becomes a simple locked card without a hint, whatever its status.
        for (ModuleModel module : detail.getModules()) {
            parent.addView(LectureViews.createSimpleStep(parent, module.getIndex(),
                    module.getName(), module.getBrief()));
        }
    }

    public static void bindModel(ModuleModel model, View view) {
        LectureViews.bindModelView(model, view);
    }
}
