/*
 * Lets ButterKnife fill a JPBHomeActivity's view fields. The constructor finds the pull-to-refresh
 * container, the list and two further views by id under the source view, and unbind nulls them so
 * the activity no longer holds its views.
 */
package com.vallenix.android.module.jingpinban.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class JPBHomeActivity_ViewBinding implements Unbinder {
  private JPBHomeActivity target;

  public JPBHomeActivity_ViewBinding(JPBHomeActivity target, View source) {
    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    // These two are stored as plain View, so no type is checked; only their presence under the
    // source view is required.
    target.calendarFloat = Utils.findRequiredView(source, R.id.calendar_float, "field 'calendarFloat'");
    target.userAvatar = Utils.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    JPBHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.recyclerView = null;
    target.calendarFloat = null;
    target.userAvatar = null;
  }
}
