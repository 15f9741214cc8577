/*
 * Butter Knife view binding for AddressEditActivity. The constructor finds each view by id in
 * source and assigns it to the activity's matching package-private field, and unbind clears those
 * fields and the link to the activity.
 */
package com.vallenix.android.module.address.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.address.R;

import butterknife.internal.Utils;

public class AddressEditActivity_ViewBinding implements Unbinder {
  private AddressEditActivity target;

  public AddressEditActivity_ViewBinding(AddressEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or, for the typed lookups, if the view
    // isn't of the given class. The quoted text names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.address_item_name, "field 'nameView'", EditText.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.address_item_phone, "field 'phoneView'", EditText.class);
    target.streetView = Utils.findRequiredViewAsType(source, R.id.address_item_street, "field 'streetView'", EditText.class);
    // saveBtn is declared as a plain View, so no type check is needed.
    target.saveBtn = Utils.findRequiredView(source, R.id.address_submit, "field 'saveBtn'");
    target.provinceSelectView = Utils.findRequiredViewAsType(source, R.id.addressProvince, "field 'provinceSelectView'", Spinner.class);
    target.citySelectView = Utils.findRequiredViewAsType(source, R.id.addressCity, "field 'citySelectView'", Spinner.class);
    target.countrySelectView = Utils.findRequiredViewAsType(source, R.id.addressCountry, "field 'countrySelectView'", Spinner.class);
    target.asDefaultAddress = Utils.findRequiredViewAsType(source, R.id.as_default_address, "field 'asDefaultAddress'", Switch.class);
  }

  @Override
  public void unbind() {
    AddressEditActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.nameView = null;
    target.phoneView = null;
    target.streetView = null;
    target.saveBtn = null;
    target.provinceSelectView = null;
    target.citySelectView = null;
    target.countrySelectView = null;
    target.asDefaultAddress = null;
  }
}
