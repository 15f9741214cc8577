/*
 * Attaches an EBookFragment to its tab strip and pager views and detaches it again. The
 * constructor looks up both views by id in the fragment's root view and writes them into the
 * fragment's fields, and unbind clears those fields.
 */
package com.vallenix.android.module.vip.ebook.list;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public final class EBookActivity$EBookFragment_ViewBinding implements Unbinder {
  private EBookActivity.EBookFragment target;

  public EBookActivity$EBookFragment_ViewBinding(EBookActivity.EBookFragment target, View source) {
    this.target = target;

    target.prefixTab = Utils.findRequiredViewAsType(source, R.id.prefixTab, "field 'prefixTab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EBookActivity.EBookFragment target = this.target;
    // A second unbind call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prefixTab = null;
    target.viewPager = null;
  }
}
