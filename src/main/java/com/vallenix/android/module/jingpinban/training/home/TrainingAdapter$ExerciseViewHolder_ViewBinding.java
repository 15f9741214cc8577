/*
 * Wires each view field of a TrainingAdapter.ExerciseViewHolder to a child of its row and clears
 * those fields again, following ButterKnife's Unbinder contract. The constructor looks up every
 * view by resource id with Utils.findRequiredViewAsType. That call fails when an id is absent or
 * the view has the wrong type, so the row layout must contain all ten ids as TextViews. unbind()
 * reverses the work: it drops the target reference first and then nulls each field, so a second
 * call finds a null target and does nothing.
 */
package com.vallenix.android.module.jingpinban.training.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class TrainingAdapter$ExerciseViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. The constructor sets it and unbind() nulls it, which makes unbind() act
     * only once.
     */
    private TrainingAdapter.ExerciseViewHolder target;

    public TrainingAdapter$ExerciseViewHolder_ViewBinding(TrainingAdapter.ExerciseViewHolder exerciseViewHolder, View view) {
        this.target = exerciseViewHolder;
        // The quoted text names the field in the error raised when the view is missing or is not a
        // TextView.
        exerciseViewHolder.stepTitle = Utils.findRequiredViewAsType(view, R.id.step_title, "field 'stepTitle'", TextView.class);
        exerciseViewHolder.status = Utils.findRequiredViewAsType(view, R.id.status, "field 'status'", TextView.class);
        exerciseViewHolder.stepDesc = Utils.findRequiredViewAsType(view, R.id.step_desc, "field 'stepDesc'", TextView.class);
        exerciseViewHolder.statisticsTitle = Utils.findRequiredViewAsType(view, R.id.statistics_title, "field 'statisticsTitle'", TextView.class);
        exerciseViewHolder.trainingRecordEntry = Utils.findRequiredViewAsType(view, R.id.training_record, "field 'trainingRecordEntry'", TextView.class);
        exerciseViewHolder.questionNum = Utils.findRequiredViewAsType(view, R.id.question_number, "field 'questionNum'", TextView.class);
        exerciseViewHolder.rightRateTitle = Utils.findRequiredViewAsType(view, R.id.right_rate_title, "field 'rightRateTitle'", TextView.class);
        exerciseViewHolder.rightRate = Utils.findRequiredViewAsType(view, R.id.right_rate, "field 'rightRate'", TextView.class);
        exerciseViewHolder.coastTimes = Utils.findRequiredViewAsType(view, R.id.coast_time, "field 'coastTimes'", TextView.class);
        exerciseViewHolder.exerciseBtn = Utils.findRequiredViewAsType(view, R.id.exercise_btn, "field 'exerciseBtn'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        TrainingAdapter.ExerciseViewHolder exerciseViewHolder = this.target;
        // A null target means unbind() already ran, so a repeated call skips the clearing.
        if (exerciseViewHolder != null) {
            this.target = null;
            exerciseViewHolder.stepTitle = null;
            exerciseViewHolder.status = null;
            exerciseViewHolder.stepDesc = null;
            exerciseViewHolder.statisticsTitle = null;
            exerciseViewHolder.trainingRecordEntry = null;
            exerciseViewHolder.questionNum = null;
            exerciseViewHolder.rightRateTitle = null;
            exerciseViewHolder.rightRate = null;
            exerciseViewHolder.coastTimes = null;
            exerciseViewHolder.exerciseBtn = null;
        }
    }
}
