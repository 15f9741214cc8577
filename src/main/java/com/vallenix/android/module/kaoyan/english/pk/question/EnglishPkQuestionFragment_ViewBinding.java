/*
 * Butter Knife view binding for EnglishPkQuestionFragment. The constructor looks up the three
 * views in the inflated layout and stores them in the fragment's fields, failing with a
 * descriptive message if one is missing. unbind sets those fields back to null.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.english.pk.R;

import butterknife.internal.Utils;

public class EnglishPkQuestionFragment_ViewBinding implements Unbinder {
  private EnglishPkQuestionFragment target;

  public EnglishPkQuestionFragment_ViewBinding(EnglishPkQuestionFragment target, View source) {
    this.target = target;

    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.pk_option_container, "field 'optionContainer'", LinearLayout.class);
    target.nextQuestionView = Utils.findRequiredView(source, R.id.pk_question_next, "field 'nextQuestionView'");
    target.doubleAvardView = Utils.findRequiredView(source, R.id.double_award_view, "field 'doubleAvardView'");
  }

  @Override
  public void unbind() {
    EnglishPkQuestionFragment target = this.target;
    // unbind may run only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionContainer = null;
    target.nextQuestionView = null;
    target.doubleAvardView = null;
  }
}
