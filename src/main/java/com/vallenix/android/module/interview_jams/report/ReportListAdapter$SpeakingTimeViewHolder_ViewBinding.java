/*
 * Binds a SpeakingTimeViewHolder's title and its item_list RecyclerView, and clears both on
 * unbind. The holder gives that RecyclerView a vertical layout manager and the phase adapter.
 */
package com.vallenix.android.module.interview_jams.report;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class ReportListAdapter$SpeakingTimeViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.SpeakingTimeViewHolder target;

  public ReportListAdapter$SpeakingTimeViewHolder_ViewBinding(
      ReportListAdapter.SpeakingTimeViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'title'", TextView.class);
    // list must be a RecyclerView in the layout, because the holder sets its adapter right after
    // this binding runs.
    target.list = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.SpeakingTimeViewHolder target = this.target;
    // target is null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.list = null;
  }
}
