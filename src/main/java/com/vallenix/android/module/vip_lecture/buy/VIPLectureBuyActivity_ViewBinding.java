/*
 * Sets the back button, history label, tab layout and pager fields of VIPLectureBuyActivity from
 * ids in the source view, and nulls them in unbind. A missing id or wrong view type throws while
 * the constructor runs.
 */
package com.vallenix.android.module.vip_lecture.buy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class VIPLectureBuyActivity_ViewBinding implements Unbinder {
  private VIPLectureBuyActivity target;

  public VIPLectureBuyActivity_ViewBinding(VIPLectureBuyActivity target, View source) {
    this.target = target;

    target.backView = Utils.findRequiredViewAsType(source, R.id.back, "field 'backView'", ImageView.class);
    target.historyView = Utils.findRequiredViewAsType(source, R.id.history, "field 'historyView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VIPLectureBuyActivity target = this.target;
    // A second unbind throws, because the target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backView = null;
    target.historyView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
