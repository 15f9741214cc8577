/*
 * Binds the preview activity's six view fields to views found by id in a source view, and releases
 * them on unbind. The constructor looks up each id and checks its class, and the quoted field name
 * goes into the error raised when a view is missing or has the wrong type. unbind drops the held
 * target before nulling every field, so a second call throws IllegalStateException.
 */
package com.vallenix.android.essay.prime_manual.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseQuestionPage;
import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class PrimeManualPreviewActivity_ViewBinding implements Unbinder {
    private PrimeManualPreviewActivity target;

    public PrimeManualPreviewActivity_ViewBinding(PrimeManualPreviewActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", TextView.class);
        target.essayMaterialPage = Utils.findRequiredViewAsType(source, R.id.essay_material_page, "field 'essayMaterialPage'", EssayExerciseMaterialPage.class);
        target.essayQuestionPage = Utils.findRequiredViewAsType(source, R.id.essay_question_page, "field 'essayQuestionPage'", EssayExerciseQuestionPage.class);
        target.materialView = Utils.findRequiredViewAsType(source, R.id.material_view, "field 'materialView'", TextView.class);
        target.questionView = Utils.findRequiredViewAsType(source, R.id.question_view, "field 'questionView'", TextView.class);
    }

    @Override
    public void unbind() {
        PrimeManualPreviewActivity target = this.target;
        // A null target means the bindings were already released, so unbind works only once for
        // each binding instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.select = null;
        target.essayMaterialPage = null;
        target.essayQuestionPage = null;
        target.materialView = null;
        target.questionView = null;
    }
}
