/*
 * Fills the solution card fragment's recycler, backdrop container and content group from the
 * inflated layout, and clears them on unbind. contentGroup is looked up as a plain View to match
 * its field type, while the other two are checked against their declared classes.
 */
package com.vallenix.android.question.common.answercard;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class SolutionAnswerCardFragment_ViewBinding implements Unbinder {
  private SolutionAnswerCardFragment target;

  public SolutionAnswerCardFragment_ViewBinding(SolutionAnswerCardFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.answer_card_recycler, "field 'recyclerView'", RecyclerView.class);
    target.sceneRoot = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'sceneRoot'", ViewGroup.class);
    // Throws an exception naming the field if the layout has no view with this id.
    target.contentGroup = Utils.findRequiredView(source, R.id.content_group, "field 'contentGroup'");
  }

  @Override
  public void unbind() {
    SolutionAnswerCardFragment target = this.target;
    // Guards against a second unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sceneRoot = null;
    target.contentGroup = null;
  }
}
