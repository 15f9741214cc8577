/*
 * Non-cancelable alert telling the user an unpaid order exists. Its positive button opens that
 * order's detail page through the router and then finishes the host activity.
 */
package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.pay.data.UnPaidOrder;

import unnamed.RouteRequest;
import unnamed.Router;

public class UnPaidOrderDialog extends FbAlertDialogFragment {
    @Override
    public String getTitle2() {
        return "你有未支付的订单";
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Defaults to null and is returned unchanged as the negative text; subclasses can supply a
     * label here.
     */
    protected String getExtraMessage() {
        return null;
    }

    protected String getBrowseText() {
        return getString(R.string.browse);
    }

    @Override
    public CharSequence getNegativeText() {
        return getExtraMessage();
    }

    @Override
    public CharSequence getPositiveText() {
        return getBrowseText();
    }

    @Override
    public void onPositiveClick() {
        super.onPositiveClick();

        if (getActivity() == null) {
            return;
        }
        // The caller must put the order into the fragment arguments under UnPaidOrder's class name
        // as key.
        UnPaidOrder order = (UnPaidOrder) getArguments().getSerializable(UnPaidOrder.class.getName());
        // With no order there is nothing to open, so the activity is simply closed.
        if (order == null) {
            getActivity().finish();
            return;
        }
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/pay/orders/detail")
                .putParam("userOrderId", order.getOrderId())
                .build();
        Router.getInstance().open(this, request);
        getActivity().finish();
    }
}
