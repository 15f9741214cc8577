package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.dialog.ProgressDialogFragment;

/**
 * Shown while the server is asked whether the order was paid. The user cannot cancel it by
 * default.
 */
public class CheckPayResultProgressDialog extends ProgressDialogFragment {

    @Override
    public String getMessage() {
        return "正在查询支付结果";
    }

    @Override
    public boolean isCancelableByDefault() {
        return false;
    }

}
