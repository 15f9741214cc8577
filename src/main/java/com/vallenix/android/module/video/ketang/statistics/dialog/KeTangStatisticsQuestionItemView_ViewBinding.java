/*
 * Wires the six @BindView fields of KeTangStatisticsQuestionItemView to their views inside source,
 * and releases them. The constructor uses ButterKnife's required lookups, and each fails if the id
 * is absent or the view has another type. unbind clears the target reference, then nulls every
 * field so the item view drops its references to the views.
 */
package com.vallenix.android.module.video.ketang.statistics.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class KeTangStatisticsQuestionItemView_ViewBinding implements Unbinder {
  private KeTangStatisticsQuestionItemView target;

  public KeTangStatisticsQuestionItemView_ViewBinding(KeTangStatisticsQuestionItemView target,
      View source) {
    this.target = target;

    target.resultView = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'resultView'", ImageView.class);
    target.indexView = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'indexView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.question_options, "field 'recyclerView'", RecyclerView.class);
    target.correctAnswerView = Utils.findRequiredViewAsType(source, R.id.correct_answer, "field 'correctAnswerView'", TextView.class);
    target.myAnswerView = Utils.findRequiredViewAsType(source, R.id.my_answer, "field 'myAnswerView'", TextView.class);
    target.userCountView = Utils.findRequiredViewAsType(source, R.id.question_user_count, "field 'userCountView'", TextView.class);
  }

  @Override
  public void unbind() {
    KeTangStatisticsQuestionItemView target = this.target;
    // Because this.target is cleared before the fields are nulled, a repeat call lands here and
    // throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultView = null;
    target.indexView = null;
    target.recyclerView = null;
    target.correctAnswerView = null;
    target.myAnswerView = null;
    target.userCountView = null;
  }
}
