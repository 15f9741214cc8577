/*
 * Fills the activity's seven view fields by finding each id in the source view and casting it to
 * the expected type; unbind detaches the target and sets all seven fields back to null.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayAnalysisActivity_ViewBinding implements Unbinder {
  private EssayAnalysisActivity target;

  public EssayAnalysisActivity_ViewBinding(EssayAnalysisActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws when an id is missing or has the wrong view
    // type and names the field in the message, so a layout lacking any of these views cannot bind.
    target.backView = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'backView'", ImageView.class);
    target.downloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'downloadView'", ImageView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.more_view, "field 'moreView'", ImageView.class);
    target.materialView = Utils.findRequiredViewAsType(source, R.id.material_view, "field 'materialView'", TextView.class);
    target.questionView = Utils.findRequiredViewAsType(source, R.id.question_view, "field 'questionView'", TextView.class);
    target.essayMaterialPage = Utils.findRequiredViewAsType(source, R.id.essay_material_page, "field 'essayMaterialPage'", EssayExerciseMaterialPage.class);
    target.essayQuestionPage = Utils.findRequiredViewAsType(source, R.id.essay_question_page, "field 'essayQuestionPage'", EssayAnalysisQuestionPage.class);
  }

  @Override
  public void unbind() {
    EssayAnalysisActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backView = null;
    target.downloadView = null;
    target.moreView = null;
    target.materialView = null;
    target.questionView = null;
    target.essayMaterialPage = null;
    target.essayQuestionPage = null;
  }
}
