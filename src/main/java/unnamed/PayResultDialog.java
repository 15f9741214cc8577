/*
 * Reuses one modal layout for three payment outcomes: success, failure and pending. Each static
 * factory picks an icon, a message and a button text, then shows the dialog at once. Only the
 * failure variant shows a cancel button. The main button dismisses the dialog and then runs the
 * given callback when it is not null.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.pay.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PayResultDialog extends Dialog {

    public static void showSuccess(Activity activity, Runnable retry) {
        PayResultDialog dialog = new PayResultDialog(activity, R.drawable.pay_ok_icon, activity.getString(R.string.pay_succ),
                activity.getString(R.string.finish), retry, false);
        dialog.show();
    }

    public static void showFailure(Activity activity, Runnable retry) {
        PayResultDialog dialog = new PayResultDialog(activity, R.drawable.pay_fail_icon, activity.getString(R.string.pay_failed),
                activity.getString(R.string.retry), retry, true);
        dialog.show();
    }

    public static void showPending(Activity activity, Runnable callback) {
        PayResultDialog dialog = new PayResultDialog(activity, R.drawable.pay_on_way_icon, "订单正在支付中",
                activity.getString(R.string.btn_know), callback, false);
        dialog.show();
    }

    /**
     * cancelBtnVisible sets the cancel view's visibility both ways. When the button is hidden, it
     * gets no click listener.
     */
    private PayResultDialog(Context context, int icon, String message, String buttonText, Runnable callback, boolean cancelBtnVisible) {
        super(context, com.vallenix.android.common.R.style.Fb_Dialog);
        setContentView(getLayoutInflater().inflate(R.layout.pay_result_dialog, null));
        ImageView iconView = findViewById(R.id.icon);
        iconView.setImageResource(icon);
        TextView messageView = findViewById(R.id.message);
        messageView.setText(message);
        TextView buttonTextView = findViewById(R.id.retry_text);
        buttonTextView.setText(buttonText);
        if (!cancelBtnVisible) {
            findViewById(R.id.cancel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setOnClickListener((v) -> onCancelClick(v));
        }
        findViewById(R.id.retry).setOnClickListener((v) -> onRetryClick(callback, v));
    }

    private void onCancelClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The dialog is dismissed before the callback runs, so the callback can open another dialog or
     * finish the activity. Click tracking comes last.
     */
    private void onRetryClick(Runnable callback, View v) {
        dismiss();
        if (callback != null) {
            callback.run();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
