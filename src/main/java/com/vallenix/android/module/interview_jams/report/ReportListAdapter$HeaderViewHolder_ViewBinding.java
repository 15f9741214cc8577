/*
 * Connects the header holder's fields to its inflated header item. title goes to pageTitle,
 * block_title to title, and draw_lots_group to the Group that the holder hides when no room draw
 * is shown. unbind releases the six references and refuses a second call.
 */
package com.vallenix.android.module.interview_jams.report;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class ReportListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.HeaderViewHolder target;

  public ReportListAdapter$HeaderViewHolder_ViewBinding(
      ReportListAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Here the id named title feeds pageTitle, while block_title feeds title; the two are easy to
    // swap when editing.
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'pageTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'title'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", TextView.class);
    target.timeRange = Utils.findRequiredViewAsType(source, R.id.time_range, "field 'timeRange'", TextView.class);
    target.groupViews = Utils.findRequiredViewAsType(source, R.id.draw_lots_group, "field 'groupViews'", Group.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.HeaderViewHolder target = this.target;
    // A cleared binding throws instead of unbinding again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitle = null;
    target.title = null;
    target.number = null;
    target.group = null;
    target.timeRange = null;
    target.groupViews = null;
  }
}
