/*
 * Binds the seven view fields of EssayExerciseAnswerEditPage from a root view by id: edit
 * container, question number, save-draft button, EditText, counter, camera tip container and
 * countdown text. The page calls ButterKnife.bind(this) right after inflating its layout, so each
 * id must be present there. A missing id or a wrong view type throws an exception naming the
 * field.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayExerciseAnswerEditPage_ViewBinding implements Unbinder {
    private EssayExerciseAnswerEditPage target;

    public EssayExerciseAnswerEditPage_ViewBinding(EssayExerciseAnswerEditPage essayExerciseAnswerEditPage, View view) {
        this.target = essayExerciseAnswerEditPage;
        essayExerciseAnswerEditPage.editContainer = Utils.findRequiredViewAsType(view, R.id.edit_container, "field 'editContainer'", ViewGroup.class);
        essayExerciseAnswerEditPage.questionNumberView = Utils.findRequiredViewAsType(view, R.id.question_number_view, "field 'questionNumberView'", TextView.class);
        essayExerciseAnswerEditPage.saveDraftView = Utils.findRequiredViewAsType(view, R.id.save_draft_view, "field 'saveDraftView'", TextView.class);
        essayExerciseAnswerEditPage.editText = Utils.findRequiredViewAsType(view, R.id.edit_text, "field 'editText'", EditText.class);
        essayExerciseAnswerEditPage.textCountView = Utils.findRequiredViewAsType(view, R.id.text_count_view, "field 'textCountView'", TextView.class);
        essayExerciseAnswerEditPage.cameraTipsContainer = Utils.findRequiredViewAsType(view, R.id.camera_tips_container, "field 'cameraTipsContainer'", ViewGroup.class);
        essayExerciseAnswerEditPage.cameraTipsCountdownView = Utils.findRequiredViewAsType(view, R.id.camera_tips_countdown, "field 'cameraTipsCountdownView'", TextView.class);
    }

    @Override
    public void unbind() {
        // unbind only forgets the page and leaves its fields assigned. Calling it again throws
        // IllegalStateException because target is already null.
        EssayExerciseAnswerEditPage target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
