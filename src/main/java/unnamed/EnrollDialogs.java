/*
 * Runs a two-step enrollment choice. A vertical dialog offers enrolling with one coaching use and,
 * when coaching is available, an alternative that spends review points. Choosing the points path
 * opens a confirmation dialog whose confirm button calls the caller's onNegative. Every click
 * handler dismisses the current dialog first, then acts, then reports the click to the Sensors
 * Data auto-track helper.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.msfd.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class EnrollDialogs {

    /**
     * availableCoaching picks the layout. When true, both buttons show: positive calls
     * listener.onPositive and negative goes to the points exchange. When false, the negative
     * button is hidden and the positive button itself goes to the points exchange. pointCount
     * appears in the button labels and in the confirmation message.
     */
    public static void showEnrollDialog(Activity activity, DialogManager dialogManager, String title,
                                        boolean availableCoaching, int pointCount,
                                        AlertDialog.ButtonListener buttonListener) {
        // BaseDialog is subclassed inline so the click handlers can call dismiss() and reach the
        // captured activity, dialogManager and listener.
        BaseDialog dialog = new BaseDialog(activity, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.msfd_alert_vertival_dialog, null);
                setContentView(view);
                ViewBinder binder = new ViewBinder(view);
                binder.setText(R.id.dialog_title, "选择报名方式")
                        .setText(R.id.dialog_message, title);
                if (availableCoaching) {
                    binder.setText(R.id.dialog_positive_btn, "使用1次面试辅导报名")
                            .setText(R.id.dialog_negative_btn,
                                    String.format("使用%s次面试点评报名", pointCount))
                            .setVisibility(R.id.dialog_negative_btn, View.VISIBLE)
                            .setOnClickListener(R.id.dialog_positive_btn,
                                    v -> onPositiveClick(buttonListener, v))
                            .setOnClickListener(R.id.dialog_negative_btn,
                                    v -> onNegativeReviewClick(activity, pointCount, buttonListener, v));
                } else {
                    binder.setText(R.id.dialog_positive_btn, String.format("使用%s次面试点评报名",
                            pointCount))
                            .setVisibility(R.id.dialog_negative_btn, View.GONE)
                            .setOnClickListener(R.id.dialog_positive_btn,
                                    (v) -> onPositivePointClick(activity, pointCount, buttonListener, v));
                }
                // Clicks on the inflated root that no child view consumes only dismiss the dialog,
                // without calling the listener.
                view.setOnClickListener(this::onCancelClick);
            }

            private void onPositiveClick(AlertDialog.ButtonListener listener, View v) {
                dismiss();
                listener.onPositive();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Dismisses before opening the exchange dialog, so only the confirmation is on screen.
            // listener.onNegative runs later, and only if the user confirms there.
            private void onNegativeReviewClick(Activity activity, int pointCount,
                                               AlertDialog.ButtonListener listener, View v) {
                dismiss();
                EnrollDialogs.showExchangeDialog(activity, dialogManager, pointCount,
                        listener::onNegative);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Behaves the same as onNegativeReviewClick; it is wired to the single positive button
            // when coaching is unavailable.
            private void onPositivePointClick(Activity activity, int pointCount,
                                              AlertDialog.ButtonListener listener, View v) {
                dismiss();
                EnrollDialogs.showExchangeDialog(activity, dialogManager, pointCount,
                        listener::onNegative);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onCancelClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dialog.show();
    }

    /**
     * Formats pointCount with the Chinese locale into the confirmation text. The positive callback
     * runs onConfirm and the negative callback is empty, so declining triggers nothing on the
     * caller's side.
     */
    private static void showExchangeDialog(Activity activity, DialogManager dialogManager,
                                           int pointCount, Runnable onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .message(String.format(Locale.CHINESE, "确认兑换后，您将消耗%d次面试点评次数用于面试辅导报名",
                        pointCount))
                .negativeText("暂不兑换")
                .positiveText("确认兑换")
                .negativeTextColor(Color.parseColor("#FF8700"))
                .buttonBackground(Color.parseColor("#FF8700"))
                .dialogManager(dialogManager)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        onConfirm.run();
                    }

                    @Override
                    public void onNegative() {

                    }
                })
                .build();
        dialog.show();
    }

}
