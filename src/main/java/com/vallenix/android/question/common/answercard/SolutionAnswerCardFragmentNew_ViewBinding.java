/*
 * Binds the fragment's title bar and recycler view and releases them again. The constructor looks
 * both views up in the given root by id and assigns them to the target's fields, and
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind nulls those
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package com.vallenix.android.question.common.answercard;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class SolutionAnswerCardFragmentNew_ViewBinding implements Unbinder {
  private SolutionAnswerCardFragmentNew target;

  @UiThread
  public SolutionAnswerCardFragmentNew_ViewBinding(SolutionAnswerCardFragmentNew target,
      View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.answer_card_title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.answer_card_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SolutionAnswerCardFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
