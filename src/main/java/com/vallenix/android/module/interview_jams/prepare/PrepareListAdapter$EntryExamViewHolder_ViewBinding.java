/*
 * Connects an exam-entry row holder to its inflated item view: the constructor finds six text
 * views and two plain views by id and stores them on the holder, and unbind clears the reference
 * and every field it set, failing if called twice.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class PrepareListAdapter$EntryExamViewHolder_ViewBinding implements Unbinder {
  private PrepareListAdapter.EntryExamViewHolder target;

  public PrepareListAdapter$EntryExamViewHolder_ViewBinding(PrepareListAdapter.EntryExamViewHolder target, View source) {
    this.target = target;

    // Lookups run once, when the holder is created; a missing id or a view of the wrong type fails
    // there with the quoted field name.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.viewQuestionsTime = Utils.findRequiredViewAsType(source, R.id.view_question_time, "field 'viewQuestionsTime'", TextView.class);
    target.examTime = Utils.findRequiredViewAsType(source, R.id.exam_time, "field 'examTime'", TextView.class);
    target.viewExamination = Utils.findRequiredViewAsType(source, R.id.view_examination, "field 'viewExamination'", TextView.class);
    target.examEntry = Utils.findRequiredViewAsType(source, R.id.exam_entry, "field 'examEntry'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    // These two use findRequiredView without a type check, because the holder declares these
    // fields as plain View.
    target.viewExaminationWrapper = Utils.findRequiredView(source, R.id.question_views_wrapper, "field 'viewExaminationWrapper'");
    target.hintIcon = Utils.findRequiredView(source, R.id.hint_icon, "field 'hintIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareListAdapter.EntryExamViewHolder target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException instead of a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.viewQuestionsTime = null;
    target.examTime = null;
    target.viewExamination = null;
    target.examEntry = null;
    target.hint = null;
    target.viewExaminationWrapper = null;
    target.hintIcon = null;
  }
}
