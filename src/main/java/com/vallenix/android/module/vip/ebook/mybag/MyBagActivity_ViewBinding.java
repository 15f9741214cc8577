/*
 * Binds MyBagActivity's tab layout and view pager fields from its content view, failing at once if
 * either id is missing or holds a view of the wrong type. unbind nulls both fields, and a second
 * unbind throws because the stored target is already cleared.
 */
package com.vallenix.android.module.vip.ebook.mybag;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class MyBagActivity_ViewBinding implements Unbinder {
  private MyBagActivity target;

  public MyBagActivity_ViewBinding(MyBagActivity target, View source) {
    this.target = target;

    target.prefixTab = Utils.findRequiredViewAsType(source, R.id.prefixTab, "field 'prefixTab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyBagActivity target = this.target;
    // Clearing the stored target first is what turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prefixTab = null;
    target.viewPager = null;
  }
}
