/*
 * Binds an ExamVideoViewHolder's title text and its content view, cast to ImageView rather than
 * TextView, and unbinds them later with a guard against a second call.
 */
package com.vallenix.android.module.interview_jams.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class ReportListAdapter$ExamVideoViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.ExamVideoViewHolder target;

  public ReportListAdapter$ExamVideoViewHolder_ViewBinding(
      ReportListAdapter.ExamVideoViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'title'", TextView.class);
    // The same content id is a TextView in the other items; here the video layout must hold an
    // ImageView under it, or the type check fails.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.ExamVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
  }
}
