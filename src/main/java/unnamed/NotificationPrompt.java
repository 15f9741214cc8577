/*
 * Prompts the user to turn on notifications when they are off, at most once every seven days,
 * using a timestamp stored under one preference key. The dialog's close button only dismisses it,
 * the grant button opens the system notification settings, and the quiet button stores a value
 * that stops all later prompts. Showing the prompt stores the current time and records an
 * analytics event, and opening settings records another.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

/**
 * 通知权限弹窗
 */
public class NotificationPrompt {
    public static void showNotificationPrompt(Activity activity) {
        // Nothing is shown or stored when notifications are already enabled.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }

        // 避免频繁弹出弹窗
        long lastTime = PreferenceStore.get("com.vallenix.android.one_to_one.pref", "key_last_prompt_time", 0L);
        // A stored 0, meaning the prompt was never shown, always passes. A prompt shown three days
        // ago leaves a gap under seven days, so the method returns.
        if (System.currentTimeMillis() - lastTime< TimeUnit.DAYS.toMillis(7)) {
            return;
        }

        // The dialog manager comes from the activity only when it is a BaseActivity; otherwise
        // null is passed.
        new BaseDialog(activity, activity instanceof BaseActivity ? ((BaseActivity) activity).getDialogManager() : null, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = activity.getLayoutInflater().inflate(R.layout.o2o_notification_prompt_view, null);
                setContentView(view);
                new ViewBinder(view).setOnClick(R.id.close, this::onCloseClick)
                        .setOnClick(R.id.grant, this::onGrantClick)
                        .setOnClick(R.id.quiet, this::onQuietClick);
            }

            private void onCloseClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onGrantClick(View view) {
                openNotificationSettings(activity);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onQuietClick(View view) {
                // Long.MAX_VALUE makes the current time minus the stored value negative, which is
                // always below seven days, so the check above returns on every later call.
                PreferenceStore.put("com.vallenix.android.one_to_one.pref", "key_last_prompt_time", Long.MAX_VALUE);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }.show();

        // 本次弹窗时间
        PreferenceStore.put("com.vallenix.android.one_to_one.pref", "key_last_prompt_time", System.currentTimeMillis());

        EventTracker.track(20017067L, new Object[0]);
    }

    private static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent();
        String packageName = AppContext.get().getPackageName();
        // Tries the per-app notification settings screen first. If looking up the package or
        // starting that screen throws, the same intent is switched to this package's app details
        // screen.
        try {
            int uid = AppContext.get().getPackageManager().getPackageInfo(packageName, 0).applicationInfo.uid;
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            intent.putExtra("android.provider.extra.CHANNEL_ID", uid);
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", uid);
            activity.startActivity(intent);
        } catch (Exception e) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.putExtra("package", packageName);
            intent.setData(Uri.fromParts("package", packageName, null));
            activity.startActivity(intent);
        }
        // Recorded after whichever branch completes.
        EventTracker.track(20017068L, new Object[0]);
    }
}
