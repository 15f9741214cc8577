/*
 * Butter Knife binding for WordQuestionView: the constructor finds the word text, the audio icon
 * and the option container in the given root, and throws if any is missing or has the wrong type.
 * unbind nulls all three fields and throws if the binding was already cleared, so it may run only
 * once.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.word.R;

import butterknife.internal.Utils;

public class WordQuestionView_ViewBinding implements Unbinder {
  private WordQuestionView target;

  public WordQuestionView_ViewBinding(WordQuestionView target, View source) {
    this.target = target;

    target.word = Utils.findRequiredViewAsType(source, R.id.word, "field 'word'", TextView.class);
    target.wordAudio = Utils.findRequiredViewAsType(source, R.id.word_audio, "field 'wordAudio'", ImageView.class);
    target.optionLayout = Utils.findRequiredViewAsType(source, R.id.option_layout, "field 'optionLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WordQuestionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.word = null;
    target.wordAudio = null;
    target.optionLayout = null;
  }
}
