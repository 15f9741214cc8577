/*
 * Binds the replays fragment's content container, pull-refresh container, list and empty text view
 * by ID, and clears all four on unbind so the fragment keeps no views after unbinding.
 */
package com.vallenix.android.module.msfd.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.msfd.R;

import butterknife.internal.Utils;

public class InterviewReplaysFragment_ViewBinding implements Unbinder {
  private InterviewReplaysFragment target;

  public InterviewReplaysFragment_ViewBinding(InterviewReplaysFragment target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    // The pull-refresh container is looked up as a plain View with no type check, while the other
    // three lookups are checked against their field types.
    target.pullRefreshContainer = Utils.findRequiredView(source, R.id.pull_refresh_container, "field 'pullRefreshContainer'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewReplaysFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.pullRefreshContainer = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
