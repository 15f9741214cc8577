/*
 * Binds the lives fragment's list and its empty text view by ID, and releases both on unbind.
 */
package com.vallenix.android.module.msfd.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.msfd.R;

import butterknife.internal.Utils;

public class InterviewLivesFragment_ViewBinding implements Unbinder {
  private InterviewLivesFragment target;

  public InterviewLivesFragment_ViewBinding(InterviewLivesFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name describes
    // the failure if it does not.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewLivesFragment target = this.target;
    // A second unbind throws rather than running twice, because target is cleared before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
  }
}
