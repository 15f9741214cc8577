/*
 * Binds the activity's back arrow, tab layout and view pager fields to views in the source
 * hierarchy by id. unbind clears those fields again.
 */
package com.vallenix.android.module.shenlun.papers;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class ShenlunPapersActivity_ViewBinding implements Unbinder {
  private ShenlunPapersActivity target;

  public ShenlunPapersActivity_ViewBinding(ShenlunPapersActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // quoted field name goes into the error message.
    target.backView = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backView'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class
        );
  }

  @Override
  public void unbind() {
    // The target is read into a local and then nulled, so a second unbind returns early at the
    // null check. Clearing the fields drops the activity's references to its views.
    ShenlunPapersActivity target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.backView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }

}
