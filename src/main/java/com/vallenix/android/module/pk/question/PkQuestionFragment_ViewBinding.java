/*
 * Binds the fragment's two annotated views. The constructor looks up the option container and the
 * next button in the inflated view and fails if either is missing, and unbind clears both fields.
 */
package com.vallenix.android.module.pk.question;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class PkQuestionFragment_ViewBinding implements Unbinder {
  private PkQuestionFragment target;

  public PkQuestionFragment_ViewBinding(PkQuestionFragment target, View source) {
    this.target = target;

    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.pk_option_container, "field 'optionContainer'", LinearLayout.class);
    target.nextQuestionView = Utils.findRequiredView(source, R.id.pk_question_next, "field 'nextQuestionView'");
  }

  @Override
  public void unbind() {
    PkQuestionFragment target = this.target;
    // A second unbind is rejected because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionContainer = null;
    target.nextQuestionView = null;
  }
}
