/*
 * Binds material steps on top of the lockable step frame. When the step is unlocked,
 * content_container shows one material entry labelled with the material's name. Clicking it
 * reports the step through the callback, opens the material, and logs an extra event for one
 * particular step name. Locked steps hide the container.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ExtendStepViewHolder extends LockableStepViewHolder {

    public ExtendStepViewHolder(@NonNull ViewGroup parent) {
        super(parent);
    }


    @Override
    protected void bindContent(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> callback) {
        super.bindContent(summary, step, callback);
        View itemView = this.itemView;
        bindExtendGroup(step, callback, itemView.findViewById(R.id.content_container));
    }

    private static void bindExtendGroup(CampReportStep step, Callback2<CampReportStep, Boolean> callback, ViewGroup parent) {
        // Only material steps get the extra content. Other types keep just the common frame.
        if (step.getType() != CampReportStep.TYPE_MATERIAL) {
            return;
        }
        parent.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (step.isUnLocked()) {
            bindMaterial(step, callback, parent);
        }

    }

    private static void bindMaterial(CampReportStep step, Callback2<CampReportStep, Boolean> callback, ViewGroup parent) {
        // The cast assumes that every material step is a MaterialStep.
        CampReportStep.MaterialStep materialStep = (CampReportStep.MaterialStep) step;
        TextView materialView = parent.findViewById(R.id.text);
        // The child view is created only on the first bind. Later binds update the text
        // and the click handler.
        View childView;
        // No text view under the container means the child has not been inflated yet.
        if (materialView == null) {
            childView = StepViewFactory.createStepView(step, parent);
            parent.addView(childView);
            materialView = childView.findViewById(R.id.text);
        } else {
            childView = materialView;
            // Walks up from the text view to the view directly under the container, so the
            // listener covers the whole inflated entry and not just the label.
            while (childView.getParent() != parent) {
                childView = (View) childView.getParent();
            }
        }
        childView.setOnClickListener(view -> {
            callback.apply(step);
            CampRouter.openMaterial(view.getContext(), materialStep.getMaterial());
            // Only a step with exactly this name logs the extra event.
            if (step.getName().equals("考点总结")) {
                EventTracker.logEvent(50010502L);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        materialView.setText(materialStep.getMaterial().getName());
    }

}
