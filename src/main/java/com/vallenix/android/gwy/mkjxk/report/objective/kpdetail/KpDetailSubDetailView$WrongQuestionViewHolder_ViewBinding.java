/*
 * Links the three fields of a KpDetailSubDetailView.WrongQuestionViewHolder to views in the
 * question item layout and clears them on unbind. It throws IllegalStateException when an id is
 * missing or when unbind runs twice.
 */
package com.vallenix.android.gwy.mkjxk.report.objective.kpdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.mkjxk.R;

import butterknife.internal.Utils;

public class KpDetailSubDetailView$WrongQuestionViewHolder_ViewBinding implements Unbinder {
  private KpDetailSubDetailView.WrongQuestionViewHolder target;

  public KpDetailSubDetailView$WrongQuestionViewHolder_ViewBinding(
      KpDetailSubDetailView.WrongQuestionViewHolder target, View source) {
    this.target = target;

    target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", TextView.class);
    // bg and iconQuestionSelect are bound as plain View because bindData only changes their
    // selected state or visibility.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.iconQuestionSelect = Utils.findRequiredView(source, R.id.icon_question_select, "field 'iconQuestionSelect'");
  }

  @Override
  public void unbind() {
    KpDetailSubDetailView.WrongQuestionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.index = null;
    target.bg = null;
    target.iconQuestionSelect = null;
  }
}
