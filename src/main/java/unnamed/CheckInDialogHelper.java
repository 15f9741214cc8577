/*
 * Shows a reminder dialog on the camp home when today's check-in is not done, and routes to the
 * check-in page if the user accepts.
 */
package unnamed;

import android.app.Activity;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.training_camp.checkin.CheckInStatus;

import java.util.Locale;

/**
 * The camp home's check-in prompt: when today's check-in is not done, offers the camp's check-in
 * page (/{tiCourse}/checkin/{productId}).
 */
public class CheckInDialogHelper {

    public static void show(Activity activity, DialogManager dialogManager, CheckInStatus status) {
        // A null status shows nothing, and so does a day that is already checked in.
        if (status == null || status.isCheckInToday()) {
            return;
        }
        // The message carries the consecutive-day count, so 5 reads "已连续打卡5天，今天还没有打卡".
        AlertDialog.DialogFactory.show(activity, dialogManager, "今日打卡",
                String.format(Locale.ROOT, "已连续打卡%d天，今天还没有打卡", status.getCheckInDays()),
                "去打卡", "稍后", true,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Locale.ROOT keeps the product id in ASCII digits; for example, tiCourse
                        // "math" and productId 12 open "/math/checkin/12".
                        Router.getInstance().open(activity, String.format(Locale.ROOT, "/%s/checkin/%d",
                                status.getTiCourse(), status.getProductId()));
                    }
                }).show();
    }
}
