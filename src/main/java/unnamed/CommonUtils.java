package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Input checks of the account screens (account, phone, password, nickname), error logging, and
 * small helpers of the uni storage and web pages.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /** Password length bounds of the account screens. */
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 32;

    public static final int nickEmptyTip = R.string.account_input_nick_empty;
    /** Formatted with the bound that was crossed, e.g. 2 or 12. */
    public static final int nickLengthTip = R.string.common_nick_length_tip;
    public static final int nickInvalidTip = R.string.common_nick_invalid_tip;
    /** Formatted with the least length. */
    public static final int STRING_PASSWORD_TOO_SHORT = R.string.common_password_too_short;
    /** Formatted with the greatest length. */
    public static final int STRING_PASSWORD_TOO_LONG = R.string.common_password_too_long;

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Null when the account is usable, otherwise the message to show. The account passes when it is
     * an email address or a phone number; accountType is the kind the caller read it as.
     */
    public static String checkAccount(Activity activity, int accountType, String account) {
        if (TextUtils.isEmpty(account)) {
            return activity.getString(R.string.account_input_account_empty);
        }
        if (!RegUtils.isEmail(account) && !RegUtils.isPhoneNumberValid(account)) {
            return activity.getString(R.string.account_input_account_invalid);
        }
        return null;
    }

    /** Null when the password is usable (6 to 32 characters), otherwise the message to show. */
    public static String checkPassword(Activity activity, String password) {
        if (TextUtils.isEmpty(password)) {
            return activity.getString(R.string.account_input_password_empty);
        }
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            return activity.getString(R.string.account_input_password_invalid, PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH);
        }
        return null;
    }

    /** Checks the password and that the confirmation repeats it; a failure is shown as a toast. */
    public static boolean checkPassword(Activity activity, String password, String confirm) {
        String error = checkPassword(activity, password);
        if (error == null && !password.equals(confirm)) {
            error = activity.getString(R.string.common_password_not_match);
        }
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Checks a phone number; a failure is shown as a toast. */
    public static boolean checkMobile(Context context, String phone) {
        String error = null;
        if (TextUtils.isEmpty(phone)) {
            error = context.getString(R.string.account_input_phone_empty);
        } else if (!RegUtils.isPhoneNumberValid(phone)) {
            error = context.getString(R.string.account_input_phone_invalid);
        }
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Checks the phone number typed in the view; on failure a toast shows and the view takes focus. */
    public static boolean checkPhoneNumber(EditText view) {
        if (!checkMobile(view.getContext(), view.getEditableText().toString())) {
            view.requestFocus();
            return false;
        }
        return true;
    }

    /** Null when min <= length <= max, otherwise the message for the bound crossed. */
    public static String checkLength(String text, int min, int max, String tooShortTip, String tooLongTip) {
        int length = text == null ? 0 : text.length();
        if (length < min) {
            return tooShortTip;
        }
        if (length > max) {
            return tooLongTip;
        }
        return null;
    }

    /** Null when the current password is usable, otherwise the message for its fault. */
    public static String validatePassword(String password, String emptyTip, String tooShortTip, String tooLongTip) {
        if (TextUtils.isEmpty(password)) {
            return emptyTip;
        }
        return checkLength(password, PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH, tooShortTip, tooLongTip);
    }

    /** Null when the new password is usable and repeated, otherwise the message for the first fault. */
    public static String validateNewPassword(String password, String confirm, int min, int max, String emptyTip,
                                             String tooShortTip, String tooLongTip, String confirmEmptyTip,
                                             String mismatchTip) {
        if (TextUtils.isEmpty(password)) {
            return emptyTip;
        }
        String error = checkLength(password, min, max, tooShortTip, tooLongTip);
        if (error != null) {
            return error;
        }
        if (TextUtils.isEmpty(confirm)) {
            return confirmEmptyTip;
        }
        if (!password.equals(confirm)) {
            return mismatchTip;
        }
        return null;
    }

    /** The HTTP status of a failed request, or -1 when it was not an HTTP status failure. */
    public static int getStatusCode(Throwable error) {
        return ExceptionUtils.getHttpStatusCode(error);
    }

    public static void handleApiError(Object context, ApiException exception) {
        ApeLog.logError(context, exception);
    }

    public static void handleException(Object context, Exception exception) {
        ApeLog.logError(context, exception);
    }

    public static void logException(Object context, Throwable throwable) {
        ApeLog.logError(context, throwable);
    }

    public static void debug(Object tag, String message) {
        Log.d(tag == null ? TAG : tag.toString(), message);
    }

    public static String formatSize(long size) {
        return StorageUtils2.formatSize(size);
    }

    /** The pairs of a query string in order, names and values URL-decoded; null or empty gives none. */
    public static List<QueryParam> parseQuery(String query) {
        List<QueryParam> params = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new QueryParam(decode(name), decode(value)));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** Puts the rows read by id into out in the order of ids; see {@link IdUtils#permute}. */
    public static <T> void permute(List<? extends T> entities, int[] ids, T[] out, IdExtractor extractor) {
        IdUtils.permute(entities, ids, out, extractor);
    }

    /** The ids as an SQL list, e.g. {3, 5} gives "(3,5)". */
    public static String toSqlIdList(int[] ids) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ids[i]);
        }
        return sb.append(')').toString();
    }
}
