package com.vallenix.android.common.misc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.R;

import unnamed.InputChecker;

/**
 * Checks of the older account screens. Each check shows the reason as a toast and returns false
 * when the input can't be used; a getCheck...Tip gives the reason without showing it, or null when
 * the input is fine. The reasons are those of {@link InputChecker}.
 */
public class FormValidator {

    public static boolean checkEmail(Context context, String email) {
        String tip = TextUtils.isEmpty(email)
                ? context.getString(R.string.account_input_account_empty)
                : RegUtils.isEmail(email) ? null : context.getString(R.string.account_input_email_invalid);
        return show(context, tip);
    }

    public static boolean checkMobile(Context context, String phone) {
        return show(context, InputChecker.checkMobile(context, phone));
    }

    public static boolean checkAccount(Context context, RegUtils.AccountType type, String account) {
        return show(context, getCheckAccountTip(context, type, account));
    }

    public static String getCheckAccountTip(Context context, RegUtils.AccountType type, String account) {
        return InputChecker.checkAccount(context, type, account);
    }

    /** The password must be valid and typed the same twice. */
    public static boolean checkPassword(Context context, String password, String passwordConfirm) {
        String tip = getCheckPasswordTip(context, password);
        if (tip == null && !password.equals(passwordConfirm)) {
            tip = context.getString(R.string.account_user_password_confirm_error);
        }
        return show(context, tip);
    }

    public static String getCheckPasswordTip(Context context, String password) {
        return InputChecker.checkPassword(context, password);
    }

    public static boolean checkVerificationCode(Context context, String code) {
        return show(context, InputChecker.checkVerifyCode(context, code));
    }

    public static boolean checkNick(Context context, String nick) {
        return show(context, getCheckNickTip(context, nick));
    }

    public static String getCheckNickTip(Context context, String nick) {
        if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(nick.trim())) {
            return context.getString(R.string.account_input_nick_empty);
        }
        if (nick.length() > InputChecker.NICK_MAX_LENGTH) {
            return context.getString(R.string.account_input_nick_too_long, InputChecker.NICK_MAX_LENGTH);
        }
        return null;
    }

    private static boolean show(Context context, String tip) {
        if (tip == null) {
            return true;
        }
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        return false;
    }
}
