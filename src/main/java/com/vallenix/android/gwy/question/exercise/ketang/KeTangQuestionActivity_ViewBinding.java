/*
 * Binds KeTangQuestionActivity's exercise bar after the parent binding has bound the inherited
 * views. findRequiredViewAsType looks up R.id.question_bar in the source view and fails if the
 * view is missing or is not an ExerciseBar.
 */
package com.vallenix.android.gwy.question.exercise.ketang;

import android.view.View;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.question.QuestionActivity_ViewBinding;
import com.vallenix.android.question.common.view.ExerciseBar;

import butterknife.internal.Utils;

public class KeTangQuestionActivity_ViewBinding extends QuestionActivity_ViewBinding {
    private KeTangQuestionActivity target;

    public KeTangQuestionActivity_ViewBinding(KeTangQuestionActivity target, View source) {
        super(target, source);

        this.target = target;

        target.exerciseBar = Utils.findRequiredViewAsType(source, R.id.question_bar, "field 'exerciseBar'", ExerciseBar.class);
    }
}
