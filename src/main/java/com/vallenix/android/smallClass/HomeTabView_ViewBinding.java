/*
 * Fills the three view fields of a HomeTabView from a source view by id and clears them on unbind.
 */
package com.vallenix.android.smallClass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class HomeTabView_ViewBinding implements Unbinder {
  private HomeTabView target;

  public HomeTabView_ViewBinding(HomeTabView target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup fail with a message naming the field.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.smallclass_tab_icon, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.smallclass_tab_title, "field 'titleView'", TextView.class);
    target.remindIconView = Utils.findRequiredViewAsType(source, R.id.remind_icon, "field 'remindIconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeTabView target = this.target;
    // A second unbind throws, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.remindIconView = null;
  }
}
