/*
 * Shows a word review step whose only action is the "查看单词" button. When the step is unlocked, a
 * click reports the step through stepClick. When it is locked, the button is invisible and has no
 * listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class CampWordReviewStepHolder extends LockableStepViewHolder {

    public CampWordReviewStepHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void bindContent(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> stepClick) {
        super.bindContent(summary, step, stepClick);

        bindReviewMoreButton(summary, step, stepClick);
    }

    private void bindReviewMoreButton(CampSummary summary, CampReportStep step, final Callback2<CampReportStep, Boolean> stepClick) {
        TextView button = itemView.findViewById(R.id.more);
        button.setVisibility(step.isUnLocked() ? View.VISIBLE : View.INVISIBLE);
        button.setOnClickListener(!step.isUnLocked() ? null : v -> onReviewClick(stepClick, step, v));
        // The label is set even when locked; it stays out of sight because the button is
        // INVISIBLE.
        button.setText("查看单词");
    }

    private static void onReviewClick(Callback2<CampReportStep, Boolean> stepClick, CampReportStep step, View button) {
        stepClick.apply(step);

        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }
}
