package com.vallenix.android.moment.search.article;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

/**
 * Binds the fragment's two view fields to views in the inflated layout, and clears them again on
 * unbind.
 */
public class SearchArticlesFragment_ViewBinding implements Unbinder {
  private SearchArticlesFragment target;

  public SearchArticlesFragment_ViewBinding(SearchArticlesFragment target, View source) {
    this.target = target;

    // Required lookups fail if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchArticlesFragment target = this.target;
    // A second `unbind` throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.listView = null;
  }
}
