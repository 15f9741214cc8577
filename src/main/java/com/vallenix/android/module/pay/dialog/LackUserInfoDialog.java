/*
 * Configures an alert dialog with a fixed title, message and two button labels for a user whose
 * profile is incomplete.
 */
package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class LackUserInfoDialog extends FbAlertDialogFragment {

    @Override
    public String getTitle2() {
        return "个人信息未完善";
    }

    protected String getMessageText() {
        return "无法预定线下酒店，将影响课程购买";
    }

    protected String getPositiveButtonText() {
        return "继续完善";
    }

    protected String getNegativeButtonText() {
        return "坚持离开";
    }

    /**
     * Each public getter only forwards to its protected hook, so a subclass changes the shown text
     * by overriding the hook alone.
     */
    @Override
    public CharSequence getMessage() {
        return this.getMessageText();
    }

    @Override
    public CharSequence getPositiveText() {
        return this.getPositiveButtonText();
    }

    @Override
    public CharSequence getNegativeText() {
        return this.getNegativeButtonText();
    }

}
