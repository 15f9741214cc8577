/*
 * Connects an AbilityAnalyzeViewHolder to the views inside its inflated item. The constructor
 * looks up each required view under source by id, casts it to the field's type and assigns it.
 * unbind later drops every reference. ButterKnife.bind in the holder's constructor creates this
 * object, so it runs only after the item view has been inflated.
 */
package com.vallenix.android.module.interview_jams.report;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class ReportListAdapter$AbilityAnalyzeViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.AbilityAnalyzeViewHolder target;

  public ReportListAdapter$AbilityAnalyzeViewHolder_ViewBinding(
      ReportListAdapter.AbilityAnalyzeViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.block_title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // contentIcon is fetched as a plain View, so no type check or cast is applied to it.
    target.contentIcon = Utils.findRequiredView(source, R.id.content_icon, "field 'contentIcon'");
    target.histogram = Utils.findRequiredViewAsType(source, R.id.histogram_list, "field 'histogram'", RecyclerView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.contentViews = Utils.findRequiredViewAsType(source, R.id.content_views, "field 'contentViews'", Group.class);
  }

  @Override
  public void unbind() {
    ReportListAdapter.AbilityAnalyzeViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.contentIcon = null;
    target.histogram = null;
    target.hint = null;
    target.contentViews = null;
  }
}
