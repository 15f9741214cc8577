/*
 * Butter Knife binding for WordQuestionFragment: the constructor finds the required question view
 * in the given root and stores it in the fragment. unbind clears it and throws if called a second
 * time on the same binding.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.word.R;

import butterknife.internal.Utils;

public class WordQuestionFragment_ViewBinding implements Unbinder {
  private WordQuestionFragment target;

  public WordQuestionFragment_ViewBinding(WordQuestionFragment target, View source) {
    this.target = target;

    target.wordQuestionView = Utils.findRequiredViewAsType(source, R.id.word_question_view, "field 'wordQuestionView'", WordQuestionView.class);
  }

  @Override
  public void unbind() {
    WordQuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordQuestionView = null;
  }
}
