/*
 * Shows a word exercise step in the camp summary. It sets the action button, then either hides the
 * content or shows word statistics. The button reads "查看报告" when CampHomeUtils counts the status
 * as special and "开始练习" otherwise, and a click reports the step through stepClick. For a special
 * status the stats view is inflated once and filled with the mastery rate and the study time.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

class CampWordExerciseStepHolder extends LockableStepViewHolder {

    public CampWordExerciseStepHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void bindContent(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> stepClick) {
        super.bindContent(summary, step, stepClick);

        bindExerciseMoreButton(summary, step, stepClick);
        ViewGroup container = itemView.findViewById(R.id.content_container);
        // A non-special status hides the stats only when the step is unlocked; a locked step
        // leaves the container as it was.
        if (!CampHomeUtils.isSpecialStageType(step.getStatus())) {
            if (step.isUnLocked()) {
                container.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.VISIBLE);
            renderWordStats(summary, (CampReportStep.WordExerciseStep) step, container);
        }
    }

    private void renderWordStats(CampSummary summary, CampReportStep.WordExerciseStep step, ViewGroup container) {
        if (container.getChildCount() == 0) {
            container.addView(StepViewFactory.createStepView(step, container));
        }

        ViewBinder viewBinder = new ViewBinder(container);
        // Integer percent, truncated, e.g. 45 recited of 60 gives 4500 / 60 = 75. An allWordCnt of
        // 0 throws ArithmeticException.
        viewBinder.setText(R.id.mastery_rate, String.format(Locale.CHINESE, "%d", step.getRecitedWordCnt() * 100 / step.getAllWordCnt()));
        // Under 60 seconds the value is shown in seconds; otherwise it is rounded to minutes, e.g.
        // 150 s gives 2.5, which rounds to 3, shown with "分".
        viewBinder.setText(R.id.study_time, String.format(Locale.CHINESE, "%d", step.getRecitedTime() < 60 ? step.getRecitedTime() : Math.round(step.getRecitedTime() / 60.0f)));
        viewBinder.setText(R.id.time_unit, step.getRecitedTime() < 60 ? "秒" : "分");
    }

    private void bindExerciseMoreButton(CampSummary summary, CampReportStep step, final Callback2<CampReportStep, Boolean> stepClick) {
        TextView button = itemView.findViewById(R.id.more);
        button.setVisibility(step.isUnLocked() ? View.VISIBLE : View.INVISIBLE);
        // A locked step gets no click listener, no text and an invisible button.
        button.setOnClickListener(!step.isUnLocked() ? null : v -> onExerciseClick(stepClick, step, v));
        button.setText(!step.isUnLocked() ? null : CampHomeUtils.isSpecialStageType(step.getStatus()) ? "查看报告" : "开始练习");
    }

    private static void onExerciseClick(Callback2<CampReportStep, Boolean> stepClick, CampReportStep step, View button) {
        stepClick.apply(step);

        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }
}
