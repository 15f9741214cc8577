package com.vallenix.android.moment.search.hot;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the fragment's list view and routes clicks on the "more" view to `onGoMoreClicked`,
 * undoing both on unbind.
 */
public class HotSearchFragment_ViewBinding implements Unbinder {
  private HotSearchFragment target;

  /**
   * Keeps the clicked view so `unbind` can remove its listener.
   */
  private View view2;

  public HotSearchFragment_ViewBinding(final HotSearchFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    view2 = Utils.findRequiredView(source, R.id.go_more, "method 'onGoMoreClicked'");
    // A debouncing listener drops rapid repeated clicks.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onGoMoreClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotSearchFragment target = this.target;
    // Fails fast if the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // Detaching the listener stops it from calling into the fragment once the bindings are
    // cleared.
    view2.setOnClickListener(null);
    view2 = null;
  }
}
