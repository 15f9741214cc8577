/*
 * Connects the dialog's container, cancel and retry fields to the inflated view and clears them
 * again; each lookup throws when an id is missing or has the wrong type.
 */
package com.vallenix.android.module.vip.membercenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class MemberGetFreeFailedDialog_ViewBinding implements Unbinder {
    private MemberGetFreeFailedDialog target;

    public MemberGetFreeFailedDialog_ViewBinding(MemberGetFreeFailedDialog target, View source) {
        this.target = target;
        
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancel_view, "field 'cancelView'", TextView.class);
        target.retryView = Utils.findRequiredViewAsType(source, R.id.retry_view, "field 'retryView'", TextView.class);
    }

    @Override
    public void unbind() {
        MemberGetFreeFailedDialog target = this.target;
        // Unbinding twice throws, since the first call nulls target before clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContainer = null;
        target.cancelView = null;
        target.retryView = null;
    }
}
