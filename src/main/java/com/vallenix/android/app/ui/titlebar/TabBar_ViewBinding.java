/*
 * Assigns TabBar's six bound fields from the inflated source tree and releases them on unbind. The
 * constructor must run after the layout is inflated, because every lookup is required and throws
 * when its id is absent.
 */
package com.vallenix.android.app.ui.titlebar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class TabBar_ViewBinding implements Unbinder {
  private TabBar target;

  public TabBar_ViewBinding(TabBar target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredView(source, R.id.title_bar_back_btn, "field 'backBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleView'", TextView.class);
    // Typed lookups also check the view's class, so this id must hold this TabLayout. Likewise the
    // right-hand ids must hold a TextView and an ImageView.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.title_bar_right_text, "field 'rightTextView'", TextView.class);
    target.rightImageView = Utils.findRequiredViewAsType(source, R.id.title_bar_right_img, "field 'rightImageView'", ImageView.class);
    target.dividerView = Utils.findRequiredView(source, R.id.title_bar_divider, "field 'dividerView'");
  }

  @Override
  public void unbind() {
    TabBar target = this.target;
    // Unbind works once; a repeated call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any TabBar setter that touches a view would dereference a null field.
    target.backBtn = null;
    target.titleView = null;
    target.tabLayout = null;
    target.rightTextView = null;
    target.rightImageView = null;
    target.dividerView = null;
  }
}
