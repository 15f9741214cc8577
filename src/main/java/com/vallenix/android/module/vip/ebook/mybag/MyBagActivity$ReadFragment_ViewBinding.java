/*
 * Binds the read-history fragment's views from its inflated layout into its fields and wires two
 * click handlers, then clears those fields on unbind. The constructor looks up each view by id,
 * and a missing required view throws with a message naming the field that needed it. The renewal
 * view and the empty view each get a debouncing listener that forwards to onClickRenew and
 * clickEmptyView. unbind can run once per binding, because it nulls the stored target and a second
 * call throws.
 */
package com.vallenix.android.module.vip.ebook.mybag;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class MyBagActivity$ReadFragment_ViewBinding implements Unbinder {
  private MyBagActivity.ReadFragment target;

  private View renewalView;

  private View emptyViewRef;

  public MyBagActivity$ReadFragment_ViewBinding(final MyBagActivity.ReadFragment target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    // The description string names both the field and the click method, so a missing view reports
    // everything that depends on it.
    renewalView = Utils.findRequiredView(source, R.id.renewal, "field 'renewal' and method 'onClickRenew'");
    target.renewal = renewalView;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick, so
    // onClickRenew is not opened several times from one burst of taps.
    renewalView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRenew();
        }
    });
    emptyViewRef = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView' and method 'clickEmptyView'");
    // Searching emptyViewRef for its own id returns that same view, cast to TextView, so the field
    // and the click target are one view.
    target.emptyView = Utils.findOptionalViewAsType(emptyViewRef, R.id.emptyView, "field 'emptyView'", TextView.class);
    emptyViewRef.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEmptyView();
        }
    });
  }

  @Override
  public void unbind() {
    MyBagActivity.ReadFragment target = this.target;
    // Reading and nulling the target first makes a repeated unbind fail rather than silently clear
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.ptrFrameLayout = null;
    target.recyclerView = null;
    target.renewal = null;
    target.emptyView = null;
  }
}
