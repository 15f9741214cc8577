/*
 * Generated-style ButterKnife binder for OrderInvitationCodeDialog. The constructor finds the
 * input field, tip text and both buttons in the inflated view and assigns them to the dialog's
 * package-private fields. unbind nulls those fields and drops the target, so a second call fails.
 */
package com.vallenix.android.module.pay.activity.base_new;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class OrderInvitationCodeDialog_ViewBinding implements Unbinder {
    private OrderInvitationCodeDialog target;

    public OrderInvitationCodeDialog_ViewBinding(OrderInvitationCodeDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the stated class; the
        // quoted text names the field in that message.
        target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'inputView'", EditText.class);
        target.tipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'tipView'", TextView.class);
        target.positiveBtn = Utils.findRequiredViewAsType(source, R.id.dialog_positive_btn, "field 'positiveBtn'", RoundCornerButton.class);
        target.negativeBtn = Utils.findRequiredViewAsType(source, R.id.dialog_negative_btn, "field 'negativeBtn'", RoundCornerButton.class);
    }

    @Override
    public void unbind() {
        OrderInvitationCodeDialog target = this.target;
        // Guards against double unbinding: the target is cleared on the first call, so later calls
        // throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputView = null;
        target.tipView = null;
        target.positiveBtn = null;
        target.negativeBtn = null;
    }
}
