/*
 * Rebinds a plan list item: after the base binding it looks up the module for the item's position
 * and, for module type 40, binds the material step onto the same item view.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.vallenix.android.one_to_one.lecture.detail.PlanItemDetail;

class PlanItemViewHolder extends BaseViewHolder {

    public PlanItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    void bind(PlanItemDetail detail, int position) {
        super.bind(detail, position);

        ModuleModel module = LessonModuleFinder.findModule(detail, position);
        // 模块类型40：资料步骤
        if (module != null && module.getModuleType() == 40) {
            LectureViews.bindMaterialStep(module, itemView);
        }
    }


}
