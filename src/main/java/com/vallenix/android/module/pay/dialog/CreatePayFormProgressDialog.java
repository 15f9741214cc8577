/*
 * Supplies a fixed payment-in-progress message for the progress dialog and makes it non-cancelable
 * by default.
 */
package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.dialog.ProgressDialogFragment;

public class CreatePayFormProgressDialog extends ProgressDialogFragment {

    @Override
    public String getMessage() {
        return "正在支付";
    }

    @Override
    public boolean isCancelableByDefault() {
        return false;
    }

}
