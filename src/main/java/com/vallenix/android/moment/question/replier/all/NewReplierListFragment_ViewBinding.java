/*
 * Fills the fragment's pull-refresh container from the view with id pull_refresh_container, and
 * clears it on unbind. The constructor throws when that view is absent or is not a PtrFrameLayout.
 */
package com.vallenix.android.moment.question.replier.all;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class NewReplierListFragment_ViewBinding implements Unbinder {
  private NewReplierListFragment target;

  public NewReplierListFragment_ViewBinding(NewReplierListFragment target, View source) {
    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
  }

  @Override
  public void unbind() {
    NewReplierListFragment target = this.target;
    // The target is nulled on the first unbind, so a repeated call ends in this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
  }
}
