/*
 * Wires the fragment's question card. The constructor finds the required view by id in the source
 * view, casts it and stores it in the fragment field. unbind clears that field and drops the
 * fragment reference.
 */
package com.vallenix.android.module.kaoyan.reciteword.challenge;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.wordbase.question.render.WordQuestionCardView;

import butterknife.internal.Utils;

public class WordSingleOptionFragment_ViewBinding implements Unbinder {
  private WordSingleOptionFragment target;

  @UiThread
  public WordSingleOptionFragment_ViewBinding(WordSingleOptionFragment target, View source) {
    this.target = target;

    target.wordQuestionView = Utils.findRequiredViewAsType(source, R.id.word_question_view, "field 'wordQuestionView'", WordQuestionCardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WordSingleOptionFragment target = this.target;
    // A second unbind throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordQuestionView = null;
  }
}
