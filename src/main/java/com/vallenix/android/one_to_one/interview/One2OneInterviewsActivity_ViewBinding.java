/*
 * Assigns the activity's pull-to-refresh container and RecyclerView by view ID, and sets both
 * fields back to null when unbound.
 */
package com.vallenix.android.one_to_one.interview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class One2OneInterviewsActivity_ViewBinding implements Unbinder {
  private One2OneInterviewsActivity target;

  public One2OneInterviewsActivity_ViewBinding(One2OneInterviewsActivity target, View source) {
    this.target = target;

    // The required-view lookups throw if the ID is absent, and name the field in the message.
    target.ptrFrameLayout = Utils.findRequiredView(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    One2OneInterviewsActivity target = this.target;
    // The target is cleared first, so a second unbind call does nothing.
    this.target = null;
    if (target != null) {
      target.ptrFrameLayout = null;
      target.recyclerView = null;
    }
  }
}
