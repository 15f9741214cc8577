/*
 * Fills the title, content and detail-link fields of an ExamQuestionsViewHolder from the inflated
 * exam-questions item, and clears them on unbind, which throws if run twice. The holder attaches
 * its click listener to viewDetail right after this binding runs, so that lookup must not fail.
 */
package com.vallenix.android.module.interview_jams.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class ReportListAdapter$ExamQuestionsViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.ExamQuestionsViewHolder target;

  public ReportListAdapter$ExamQuestionsViewHolder_ViewBinding(
      ReportListAdapter.ExamQuestionsViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.viewDetail = Utils.findRequiredViewAsType(source, R.id.view_detail, "field 'viewDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.ExamQuestionsViewHolder target = this.target;
    // target is cleared before the fields, so a later unbind hits the throw above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.viewDetail = null;
  }
}
