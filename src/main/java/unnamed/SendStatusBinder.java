/*
 * Sets the progress spinner, error icon and error text of a message bubble from the SDK send
 * status of the user's own messages. For received messages all three are hidden. Any of the views
 * may be null, and null ones are skipped.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.im.data.message.Message;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 显示消息发送状态
 */
public class SendStatusBinder {

    public static void bindSendStatus(
            Message message,
            ProgressBar progressBar,
            ImageView errorIcon,
            TextView errorMsg,
            MessageMenuCallback callback
    ) {
        if (message == null) {
            return;
        }
        if (message.isSelf()) {
            // There is no default branch, so any other status value leaves the three views as they
            // were.
            switch (message.getTimMessage().status()) {
                case Sending:
                    setViewVisibility(progressBar, View.VISIBLE);
                    setViewVisibility(errorIcon, View.GONE);
                    setViewVisibility(errorMsg, View.GONE);
                    break;
                case SendSucc:
                    setViewVisibility(progressBar, View.GONE);
                    setViewVisibility(errorIcon, View.GONE);
                    setViewVisibility(errorMsg, View.GONE);
                    break;
                case SendFail:
                    setViewVisibility(progressBar, View.GONE);
                    setViewVisibility(errorIcon, View.VISIBLE);
                    // The error text appears only when the message carries a non-empty error
                    // message.
                    setViewVisibility(errorMsg, StringUtils2.isEmpty(message.getErrorMsg()) ? View.GONE : View.VISIBLE);
                    if (errorIcon != null) {
                        // Tapping the error icon hands the message to the callback's
                        // onMessageSelected; with a null callback the tap is only recorded by the
                        // analytics helper.
                        errorIcon.setOnClickListener(v -> onRetryClick(callback, message, v));
                    }
                    break;
            }
        } else {
            setViewVisibility(progressBar, View.GONE);
            setViewVisibility(errorIcon, View.GONE);
            setViewVisibility(errorMsg, View.GONE);
        }
    }

    private static void onRetryClick(
            MessageMenuCallback callback,
            Message message,
            View v
    ) {
        if (callback != null) {
            callback.onMessageSelected(message);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Ignores null views, so callers can pass layouts that lack some of the three views.
     */
    private static void setViewVisibility(
            View view,
            int visibility
    ) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }
}
