/*
 * Wires an AnalysisViewHolder's six view fields to views found by id in the inflated analysis
 * item, and clears them again on unbind. Each lookup goes through ButterKnife's required-view
 * helper. Its quoted field description appears in the exception raised when an id is absent or the
 * view has another type.
 */
package com.vallenix.android.module.interview_jams.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class ReportListAdapter$AnalysisViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.AnalysisViewHolder target;

  public ReportListAdapter$AnalysisViewHolder_ViewBinding(
      ReportListAdapter.AnalysisViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.timeRange = Utils.findRequiredViewAsType(source, R.id.time_range, "field 'timeRange'", TextView.class);
    // teacher_avatar is cast to the rounded image view class, so the layout must hold that class
    // under this id.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'avatar'", SelectableRoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.viewDetail = Utils.findRequiredViewAsType(source, R.id.view_detail, "field 'viewDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.AnalysisViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.timeRange = null;
    target.avatar = null;
    target.name = null;
    target.viewDetail = null;
  }
}
