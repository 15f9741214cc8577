/*
 * Looks up BaseListFragment's refresh wrapper, refresh frame and list view in an inflated layout,
 * failing at bind time if an id is missing or holds the wrong view type. unbind nulls the fields,
 * after which the null check in finishLoading turns late calls into no-ops; a second unbind
 * throws.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.pullRefreshWrapper = Utils.findRequiredViewAsType(source, R.id.pull_refresh_wrapper, "field 'pullRefreshWrapper'", ViewGroup.class);
    target.pullRefreshContainer = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'pullRefreshContainer'", PtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  public void unbind() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullRefreshWrapper = null;
    target.pullRefreshContainer = null;
    target.listView = null;
  }
}
