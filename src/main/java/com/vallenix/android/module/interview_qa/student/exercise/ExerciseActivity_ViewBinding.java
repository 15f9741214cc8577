/*
 * Binds the activity's views. The constructor looks up each id in source, checks its type where a
 * class is given, and stores it in the matching ExerciseActivity field; unbind clears those fields
 * again. The target is held only between these two calls.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.videoplayer.FbVideoView;

import butterknife.internal.Utils;

public class ExerciseActivity_ViewBinding implements Unbinder {
    private ExerciseActivity target;

    /**
     * findRequiredView throws an IllegalStateException naming the field when an id is missing from
     * the layout, so a layout that lacks any of these views stops construction.
     */
    public ExerciseActivity_ViewBinding(ExerciseActivity target, View source) {
        this.target = target;

        target.bgVideoView = Utils.findRequiredViewAsType(source, R.id.bg_video, "field 'bgVideoView'", FbVideoView.class);
        target.backView = Utils.findRequiredView(source, R.id.back, "field 'backView'");
        target.nextQuestionView = Utils.findRequiredViewAsType(source, R.id.next_question, "field 'nextQuestionView'", TextView.class);
        target.questionIndexView = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'questionIndexView'", TextView.class);
        target.exerciseTimeView = Utils.findRequiredViewAsType(source, R.id.exercise_time, "field 'exerciseTimeView'", TextView.class);
        target.questionStatusView = Utils.findRequiredViewAsType(source, R.id.question_status, "field 'questionStatusView'", TextView.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.student_video, "field 'surfaceView'", SurfaceView.class);
        target.floatBg = Utils.findRequiredView(source, R.id.question_float_bg, "field 'floatBg'");
        target.openQuestionView = Utils.findRequiredView(source, R.id.open_question_detail, "field 'openQuestionView'");
        target.descFloatArea = Utils.findRequiredView(source, R.id.question_float_area, "field 'descFloatArea'");
        target.questionDescView = Utils.findRequiredViewAsType(source, R.id.question_float_desc, "field 'questionDescView'", UbbView.class);
        target.bigImageView = Utils.findRequiredViewAsType(source, R.id.big_image, "field 'bigImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ExerciseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgVideoView = null;
        target.backView = null;
        target.nextQuestionView = null;
        target.questionIndexView = null;
        target.exerciseTimeView = null;
        target.questionStatusView = null;
        target.surfaceView = null;
        target.floatBg = null;
        target.openQuestionView = null;
        target.descFloatArea = null;
        target.questionDescView = null;
        target.bigImageView = null;
    }
}
