/*
 * Shows a training plan in a dialog with a list whose height is capped. A tap on the content
 * container or the close view dismisses the dialog. A step tap is forwarded to the caller's
 * StepClickListener, and then the dialog dismisses itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.article_training.R;
import com.vallenix.android.module.article_training.home.plan.TrainingPlan;
import com.vallenix.android.ui.recyclerview.HeightLimitRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TrainingPlanDialog extends BaseDialog {

    private final TrainingPlan plan;

    private final StepClickListener listener;

    public TrainingPlanDialog(FbActivity activity, TrainingPlan plan, StepClickListener listener) {
        super(activity, activity.getDialogManager(), null);
        this.plan = plan;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_training_home_plan_dialog);

        View containerView = findViewById(R.id.content_container);
        View closeView = findViewById(R.id.close);

        containerView.setOnClickListener(this::onContainerClick);
        closeView.setOnClickListener(this::onCloseClick);

        HeightLimitRecyclerView recyclerView = findViewById(R.id.plan_list);
        // Caps the list at 80% of the screen height; for example, 2000 px gives 1600 px, and the
        // cast drops any fraction.
        recyclerView.setMaxHeight((int) (recyclerView.getResources().getDisplayMetrics().heightPixels * 0.8f));
        // The adapter gets this dialog's own handler instead of the caller's listener, so every
        // step tap also closes the dialog.
        TrainingPlanAdapter.setup(recyclerView, plan, this::onStepClick);

    }

    private void onContainerClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onStepClick(long phaseId, long taskId, long stepId) {
        // The caller is notified before dismiss runs.
        listener.onStepClick(phaseId, taskId, stepId);
        dismiss();
    }
}
