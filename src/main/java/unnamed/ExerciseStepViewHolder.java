/*
 * Binds exercise-type steps on top of the lockable step frame. A "more" button is shown only for
 * unlocked steps. For statuses that CampHomeUtils.isSpecialStageType accepts, a report card is
 * shown inside content_container with the avatar, the name, the score change, the current score,
 * the finish time and the correct ratios. The report view is inflated on the first bind and reused
 * afterwards.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

class ExerciseStepViewHolder extends LockableStepViewHolder {

    public ExerciseStepViewHolder(@NonNull ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void bindContent(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> callback) {
        super.bindContent(summary, step, callback);
        bindMoreButton(step, callback);

        View itemView = this.itemView;
        ViewGroup parent = itemView.findViewById(R.id.content_container);

        // The cast assumes that every step reaching the report branch is a CommonExerciseStep.
        if (CampHomeUtils.isSpecialStageType(step.getStatus())) {
            parent.setVisibility(View.VISIBLE);
            CampReportStep.CommonExerciseStep exerciseStep = (CampReportStep.CommonExerciseStep) step;
            bindExerciseContent(summary, exerciseStep, parent);
        } else if (step.isUnLocked()) {
            parent.setVisibility(View.GONE);
        }
    }

    private void bindExerciseContent(CampSummary summary, CampReportStep.CommonExerciseStep exerciseStep, ViewGroup parent) {
        // Inflate the report view only on the first bind. A reused holder keeps its child and just
        // rebinds the values.
        if (parent.getChildCount() == 0) {
            View childView = StepViewFactory.createStepView(exerciseStep, parent);
            parent.addView(childView);
        }
        ViewBinder binder = new ViewBinder(parent);

        ImageView headView = itemView.findViewById(R.id.avatar);
        ImageLoader.with(headView).load(summary.getHeadUrl())
                .apply(new ImageOptions().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                .into(headView);


        // The sign of the change picks the styling. A negative value gets white text, the down
        // background and the down arrow. Zero or a positive value gets green text, the up
        // background and the up arrow.
        float scoreChange = (float) exerciseStep.getChange();

        int color = scoreChange < 0 ? Color.WHITE : 0xff3fd31c;

        // The change and the current score are shown with one decimal. The finish time is
        // multiplied by 1000 as a long before it is formatted.
        binder.setText(R.id.forecast_delta, String.format(Locale.CHINESE, "%.1f", scoreChange))
                .setTextColor(R.id.forecast_delta, color)
                .setText(R.id.forecast_unit, "分")
                .setTextColor(R.id.forecast_unit, color)
                .setText(R.id.name, summary.getUserName())
                .setText(R.id.finish_time, String.format("交卷时间：%s", DateFormatUtils4.format(exerciseStep.getFinishedTime() * 1000L)))
                .setBackgroundResource(R.id.camp_forecast_delta_layout, scoreChange < 0 ? R.drawable.camp_forecast_delta_bg_down : R.drawable.camp_forecast_delta_bg_up)
                .setImageResource(R.id.forecast_arrow, scoreChange < 0 ? R.drawable.camp_ic_down : R.drawable.camp_ic_up)
                .setText(R.id.forecast_text, String.format(Locale.CHINESE, "%.1f", exerciseStep.getCurrentScore()))
        ;

        // The ratios are fractions scaled to whole percents with no decimals. For example, 0.756
        // shows as 76.
        binder
                .setText(R.id.right_ratio_text, String.format(Locale.CHINESE, "%.0f", exerciseStep.getRightRatio() * 100))
                .setText(R.id.average_right_ratio_text, String.format(Locale.CHINESE, "%.0f", exerciseStep.getAvgCorrectRatio() * 100));
        binder.setImageResource(R.id.right_ratio_bg, R.drawable.camp_correct_ratio_bg)
        ;


    }

    /**
     * A locked step makes the button INVISIBLE, so it keeps its space, and clears its listener and
     * text. An unlocked step gets the report label for special statuses, or otherwise the start
     * label. A click reports the step through the callback, and the callback's result is not used.
     */
    private void bindMoreButton(CampReportStep step, Callback2<CampReportStep, Boolean> callback) {
        View itemView = this.itemView;
        TextView moreView = itemView.findViewById(R.id.more);
        moreView.setVisibility(step.isUnLocked() ? View.VISIBLE : View.INVISIBLE);
        moreView.setOnClickListener(step.isUnLocked() ? view -> {
            Boolean handled = callback.apply(step);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } : null);
        moreView.setText(step.isUnLocked() ? CampHomeUtils.isSpecialStageType(step.getStatus()) ? "查看报告" : "开始练习" : null);
    }
}
