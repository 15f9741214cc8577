/*
 * Assigns ActionBar's four bound view fields from the inflated source tree and clears them on
 * unbind. Each lookup throws when its id is absent, and backImageView and actionContainer are also
 * checked for type.
 */
package com.vallenix.android.app.ui.titlebar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.R;

import butterknife.internal.Utils;

public class ActionBar_ViewBinding implements Unbinder {
  private ActionBar target;

  public ActionBar_ViewBinding(ActionBar target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredView(source, R.id.title_bar_back_btn, "field 'backBtn'");
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.title_bar_back_img, "field 'backImageView'", ImageView.class);
    target.actionContainer = Utils.findRequiredViewAsType(source, R.id.action_bar_container, "field 'actionContainer'", ViewGroup.class);
    target.barDivider = Utils.findRequiredView(source, R.id.title_bar_divider, "field 'barDivider'");
  }

  @Override
  public void unbind() {
    ActionBar target = this.target;
    // Only the first unbind succeeds; later calls throw because target has already been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.backImageView = null;
    target.actionContainer = null;
    target.barDivider = null;
  }
}
