/*
 * Each check returns the first problem it finds as a message, taken either from the account
 * module's strings or from the caller, so a screen shows one error at a time. checkNewPassword
 * builds on checkPassword, and the phone and code checks have alias names that call the same code.
 * checkNick differs from the rest: it shows its own toast and reports by boolean.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.R;

/**
 * Checks what the user typed on the account screens. The check* and validate* methods return the
 * message to show, or null when the input is fine.
 */
public class InputChecker {
    /**
     * Both password bounds are inclusive: lengths 6 through 16 pass, while 5 and 17 fail.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 16;
    /**
     * Counted in chars of the untrimmed nick, spaces included.
     */
    public static final int NICK_MAX_LENGTH = 20;

    public static String checkAccount(Context context, RegUtils.AccountType type, String account) {
        if (TextUtils.isEmpty(account)) {
            return context.getString(R.string.account_input_account_empty);
        }
        // Only the EMAIL and MOBILE types are checked for format; any other type, null included,
        // falls through to the generic invalid message.
        if (type == RegUtils.AccountType.EMAIL) {
            return RegUtils.isEmail(account) ? null : context.getString(R.string.account_input_email_invalid);
        }
        if (type == RegUtils.AccountType.MOBILE) {
            return checkMobile(context, account);
        }
        return context.getString(R.string.account_input_account_invalid);
    }

    public static String checkMobile(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return context.getString(R.string.account_input_phone_empty);
        }
        return RegUtils.isPhoneNumberValid(phone) ? null : context.getString(R.string.account_input_phone_invalid);
    }

    public static String checkPhone(Context context, String phone) {
        return checkMobile(context, phone);
    }

    public static String validatePhone(Context context, String phone) {
        return checkMobile(context, phone);
    }

    public static String checkVerifyCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return context.getString(R.string.account_input_veri_code_empty);
        }
        // Only digits are required, at any length: "1" and "12345678" are both accepted.
        return TextUtils.isDigitsOnly(code) ? null : context.getString(R.string.account_input_veri_code_invalid);
    }

    public static String validateVeriCode(Context context, String code) {
        return checkVerifyCode(context, code);
    }

    public static String checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return context.getString(R.string.account_input_password_empty);
        }
        return isPasswordLengthValid(password) ? null
                : context.getString(R.string.account_input_password_invalid, PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH);
    }

    /**
     * Applies the same length rule as checkPassword, but every message comes from the caller.
     */
    public static String checkOldPassword(String password, String emptyMessage, String wrongMessage) {
        if (TextUtils.isEmpty(password)) {
            return emptyMessage;
        }
        return isPasswordLengthValid(password) ? null : wrongMessage;
    }

    public static String checkNewPassword(Context context, String password, String confirmPassword,
                                          String emptyMessage, String confirmEmptyMessage, String mismatchMessage) {
        if (TextUtils.isEmpty(password)) {
            return emptyMessage;
        }
        // The password is known to be non-empty here, so checkPassword can only fail on length.
        String error = checkPassword(context, password);
        if (error != null) {
            return error;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            return confirmEmptyMessage;
        }
        // The confirm field is checked only after the new password itself passes; the comparison
        // is exact and case-sensitive.
        return password.equals(confirmPassword) ? null : mismatchMessage;
    }

    /** Shows the reason and returns false when the nick can't be used. */
    public static boolean checkNick(Context context, String nick) {
        String error = null;
        // A nick of only blanks counts as empty, but the length check below still counts leading
        // and trailing blanks.
        if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(nick.trim())) {
            error = context.getString(R.string.account_input_nick_empty);
        } else if (nick.length() > NICK_MAX_LENGTH) {
            error = context.getString(R.string.account_input_nick_too_long, NICK_MAX_LENGTH);
        }
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Whether the field holds more than blanks. */
    public static boolean isValid(Context context, String text) {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim());
    }

    private static boolean isPasswordLengthValid(String password) {
        return password.length() >= PASSWORD_MIN_LENGTH && password.length() <= PASSWORD_MAX_LENGTH;
    }
}
