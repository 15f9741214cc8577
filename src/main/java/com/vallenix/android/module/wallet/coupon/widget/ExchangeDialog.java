/*
 * Confirmation dialog for an exchange, giving its message and button labels through the base
 * dialog's getters. A positive click runs the base handling first and then calls an optional
 * OnExchangeListener.
 */
package com.vallenix.android.module.wallet.coupon.widget;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class ExchangeDialog extends FbAlertDialogFragment {

    public interface OnExchangeListener {
        void onClickExchange();
    }

    /**
     * Protected hook, so a subclass can change the label without overriding getPositiveText;
     * getCancelText works the same way for the negative button.
     */
    protected String getConfirmText() {
        return "确认";
    }

    @Override
    public CharSequence getPositiveText() {
        return getConfirmText();
    }

    protected String getCancelText() {
        return "取消";
    }

    @Override
    public CharSequence getNegativeText() {
        return getCancelText();
    }

    @Override
    public void onPositiveClick() {
        super.onPositiveClick();
        // When no listener has been set, only the base class handling runs.
        if (listener != null) {
            listener.onClickExchange();
        }
    }

    @Override
    public CharSequence getMessage() {
        return "确认兑换？";
    }

    private OnExchangeListener listener;

    public void setListener(OnExchangeListener listener) {
        this.listener = listener;
    }
}
