/*
 * Looks up the four child views of an AddressItemView by id, casts each to its type, and assigns
 * it to the matching field. A view that is missing or of the wrong type fails at once, with the
 * quoted field name in the message. unbind may be called only once per binding.
 */
package com.vallenix.android.module.address.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.address.R;

import butterknife.internal.Utils;

public class AddressItemView_ViewBinding implements Unbinder {
  private AddressItemView target;

  public AddressItemView_ViewBinding(AddressItemView addressItemView, View view) {
    this.target = addressItemView;
    // Throws if the id is not found under the given view or has another type, naming 'nameView' in
    // the message.
    addressItemView.nameView = Utils.findRequiredViewAsType(view, R.id.address_name, "field 'nameView'", TextView.class);
    addressItemView.phoneView = Utils.findRequiredViewAsType(view, R.id.address_phone, "field 'phoneView'", TextView.class);
    addressItemView.addressView = Utils.findRequiredViewAsType(view, R.id.address_detail, "field 'addressView'", TextView.class);
    addressItemView.actionImageView = Utils.findRequiredViewAsType(view, R.id.address_action_icon, "field 'actionImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddressItemView target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
