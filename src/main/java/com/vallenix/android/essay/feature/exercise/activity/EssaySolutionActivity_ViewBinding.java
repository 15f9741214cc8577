/*
 * Binds seven views of the solution screen into the activity's fields by resource ID. Each lookup
 * throws if the ID is missing or the view has the wrong type. No listeners are attached here; the
 * activity sets its own in `initListeners`. `unbind()` nulls the same seven fields and throws if
 * called a second time.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.essay.feature.exercise.ui.EssaySolutionQuestionPage;
import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssaySolutionActivity_ViewBinding implements Unbinder {
  private EssaySolutionActivity target;

  public EssaySolutionActivity_ViewBinding(EssaySolutionActivity target, View source) {
    this.target = target;

    target.backView = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'backView'", ImageView.class);
    target.downloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'downloadView'", ImageView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.more_view, "field 'moreView'", ImageView.class);
    target.materialView = Utils.findRequiredViewAsType(source, R.id.material_view, "field 'materialView'", TextView.class);
    target.questionView = Utils.findRequiredViewAsType(source, R.id.question_view, "field 'questionView'", TextView.class);
    target.essayQuestionPage = Utils.findRequiredViewAsType(source, R.id.essay_question_page, "field 'essayQuestionPage'", EssaySolutionQuestionPage.class);
    target.essayMaterialPage = Utils.findRequiredViewAsType(source, R.id.essay_material_page, "field 'essayMaterialPage'", EssayExerciseMaterialPage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // `target` is nulled before the fields are cleared, so a repeated call reaches the
    // `IllegalStateException`.
    EssaySolutionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backView = null;
    target.downloadView = null;
    target.moreView = null;
    target.materialView = null;
    target.questionView = null;
    target.essayQuestionPage = null;
    target.essayMaterialPage = null;
  }
}
