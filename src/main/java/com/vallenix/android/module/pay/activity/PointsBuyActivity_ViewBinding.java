/*
 * Binds PointsBuyActivity's view fields by looking up each required id in the source view, and
 * clears them again on unbind. The constructor must run before the activity uses the fields.
 * unbind may run only once: a second call throws IllegalStateException because target is already
 * null.
 */
package com.vallenix.android.module.pay.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class PointsBuyActivity_ViewBinding implements Unbinder {
    private PointsBuyActivity target;

    public PointsBuyActivity_ViewBinding(PointsBuyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not of the given type;
        // the quoted string names the field in that error.
        target.addressArea = Utils.findRequiredViewAsType(source, R.id.pay_address_area, "field 'addressArea'", ViewGroup.class);
        target.addAddressView = Utils.findRequiredViewAsType(source, R.id.address_add, "field 'addAddressView'", ViewGroup.class);
        target.addressDetailArea = Utils.findRequiredViewAsType(source, R.id.address_detail_area, "field 'addressDetailArea'", ViewGroup.class);
        target.addressNameAndPhoneView = Utils.findRequiredViewAsType(source, R.id.address_name_and_phone, "field 'addressNameAndPhoneView'", TextView.class);
        target.addressDetailView = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'addressDetailView'", TextView.class);
        target.productNameView = Utils.findRequiredViewAsType(source, R.id.pay_product_name, "field 'productNameView'", TextView.class);
        target.productMoneyView = Utils.findRequiredViewAsType(source, R.id.pay_product_money, "field 'productMoneyView'", TextView.class);
        target.totalMoneyView = Utils.findRequiredViewAsType(source, R.id.pay_total_money, "field 'totalMoneyView'", TextView.class);
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'btnPay'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled first, marking the binding as cleared
        // before the views are released.
        PointsBuyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to the views, so they can be
        // reclaimed along with the layout.
        target.addressArea = null;
        target.addAddressView = null;
        target.addressDetailArea = null;
        target.addressNameAndPhoneView = null;
        target.addressDetailView = null;
        target.productNameView = null;
        target.productMoneyView = null;
        target.totalMoneyView = null;
        target.btnPay = null;
    }
}
