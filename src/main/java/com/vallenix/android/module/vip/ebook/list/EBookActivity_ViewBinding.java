/*
 * Wires an EBookActivity to its layout. The constructor finds the title bar, tab strip, pager and
 * empty view by id, stores them in the activity, and routes taps on the empty view to
 * clickEmptyView. Unbind undoes both steps.
 */
package com.vallenix.android.module.vip.ebook.list;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EBookActivity_ViewBinding implements Unbinder {
  private EBookActivity target;

  /**
   * Kept separately so unbind can still remove the click listener after the target's own field has
   * been nulled.
   */
  private View emptyView;

  public EBookActivity_ViewBinding(final EBookActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.prefixTab = Utils.findRequiredViewAsType(source, R.id.prefixTab, "field 'prefixTab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView' and method 'clickEmptyView'");
    target.emptyView = view;
    emptyView = view;
    // A debouncing listener drops taps that arrive too close together, so a quick double tap does
    // not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEmptyView();
      }
    });
  }

  @Override
  public void unbind() {
    EBookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.prefixTab = null;
    target.viewPager = null;
    target.emptyView = null;

    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
