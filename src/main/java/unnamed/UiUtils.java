package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.network.exception.ApiException;

import java.io.IOException;

/**
 * UiHelper under the name some screens use, with their toast, tip and input-check forms.
 */
public class UiUtils extends UiHelper {
    public static final int VERICODE_EMPTY_TIP = R.string.tip_vericode_empty;
    public static final int VERICODE_LENGTH_TIP = R.string.tip_vericode_length;

    public static void toastOn(Context context, int resId) {
        showToast(context, resId);
    }

    public static void toastMessage(String message) {
        showToast(message);
    }

    public static void showEmptyTip(ViewGroup parent, String tip) {
        showEmptyView(parent, tip);
    }

    public static void hideEmptyTip(ViewGroup parent) {
        hideEmptyView(parent);
    }

    public static void showErrorHint(ViewGroup parent, String hint) {
        showEmptyView(parent, hint);
    }

    public static void setGravity(TextView view, int gravity) {
        setTextGravity(view, gravity);
    }

    public static void setTextSize(TextView view, int dimenResId) {
        setTextSizeInPixels(view, view.getResources().getDimension(dimenResId));
    }

    public static void hideSoftInput(Context context, View view) {
        KeyboardUtils.hideSoftInput(view);
    }

    /**
     * Null when the input has exactly the length asked for; otherwise the tip, formatted with
     * that length.
     */
    public static String checkInput(Context context, String input, int length, int tipResId) {
        if (input != null && input.length() == length) {
            return null;
        }
        return context.getString(tipResId, length);
    }

    /**
     * Tells the user that a request failed: a network failure or a server error.
     */
    public static void handleException(Context context, Exception e) {
        ApeLog.logError(context, "request failed", e);
        boolean networkFailure = e instanceof IOException && !(e instanceof ApiException);
        showToast(context, networkFailure
                ? R.string.tip_load_failed_network_error
                : R.string.tip_load_failed_server_error);
    }
}
