/*
 * Connects AddressListActivity's three view fields to views found by id in source; each lookup
 * fails if the view is missing or has the wrong type. unbind sets the same fields back to null. It
 * clears its own target first, so a second call throws IllegalStateException.
 */
package com.vallenix.android.module.address.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.module.address.R;

import butterknife.internal.Utils;

public class AddressListActivity_ViewBinding implements Unbinder {
  private AddressListActivity target;

  public AddressListActivity_ViewBinding(AddressListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.addAdressView = Utils.findRequiredViewAsType(source, R.id.address_list_add, "field 'addAdressView'", ProfileItem.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    AddressListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.addAdressView = null;
    target.listView = null;
  }
}
