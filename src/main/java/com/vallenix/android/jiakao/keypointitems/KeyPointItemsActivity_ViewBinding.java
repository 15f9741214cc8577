/*
 * Connects KeyPointItemsActivity's titleBar field to the view with id title_bar and clears it on
 * unbind.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.jiakao.R;

import butterknife.internal.Utils;

public class KeyPointItemsActivity_ViewBinding implements Unbinder {
  private KeyPointItemsActivity target;

  public KeyPointItemsActivity_ViewBinding(KeyPointItemsActivity target, View source) {
    this.target = target;

    // Fails if title_bar is missing or is not a TitleBar.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    KeyPointItemsActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
