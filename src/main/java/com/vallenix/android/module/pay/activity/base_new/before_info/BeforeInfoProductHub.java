/*
 * Holds the extra state kept before order info is submitted: the chosen address and whether the
 * user has filled in the form, on top of what ProductHub already carries.
 */
package com.vallenix.android.module.pay.activity.base_new.before_info;

import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.activity.base_new.ProductHub;

public class BeforeInfoProductHub extends ProductHub {
    private Address address;
    private boolean hasUserFillForm;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isHasUserFillForm() {
        return hasUserFillForm;
    }

    public void setHasUserFillForm(boolean hasUserFillForm) {
        this.hasUserFillForm = hasUserFillForm;
    }
}
