/*
 * Looks up the four bound views of AddressView in a source view, assigns them to its fields, and
 * clears them again on unbind.
 */
package com.vallenix.android.module.pay.huabei.view.address;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class AddressView_ViewBinding implements Unbinder {
    private AddressView target;

    public AddressView_ViewBinding(AddressView target, View source) {
        this.target = target;

        // Each lookup requires a view of the given id and type and fails with the quoted field
        // name in its message if the view is not found.
        target.addressArea = Utils.findRequiredViewAsType(source, R.id.pay_address_detail_area, "field 'addressArea'", ViewGroup.class);
        target.nameAndPhoneView = Utils.findRequiredViewAsType(source, R.id.address_name_and_phone, "field 'nameAndPhoneView'", TextView.class);
        target.addressView = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'addressView'", TextView.class);
        target.addressAddView = Utils.findRequiredViewAsType(source, R.id.pay_address_add_area, "field 'addressAddView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind call return early instead of touching the
        // view again.
        AddressView target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.addressArea = null;
        target.nameAndPhoneView = null;
        target.addressView = null;
        target.addressAddView = null;
    }
}
