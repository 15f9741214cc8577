/*
 * Handles a reminder's broadcast by reading the reminder afresh from AlarmScheduler, using the id
 * the broadcast carries. It then posts a notification that starts the app's launch activity, and
 * either plays the default notification sound or vibrates.
 */
package com.vallenix.android.kyzz.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.vallenix.android.common.util.NotificationUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.alarm.AlarmInfo;

/**
 * A practice reminder going off: a notification that opens the app, with the ringtone or a
 * vibration as the reminder is set.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static final String EXTRA_ALARM_ID = "alarm_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which no reminder added through AlarmScheduler.onSave gets,
        // since new ids start at 0. A reminder deleted or turned off after it was set also stops
        // here.
        AlarmInfo alarm = AlarmScheduler.getInstance().getAlarm(intent.getIntExtra(EXTRA_ALARM_ID, -1));
        if (alarm == null || !alarm.isEnable()) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent can be null when the package has no launcher entry; the sound or
        // vibration still follows.
        if (launch != null) {
            NotificationUtils.showNotification(context, alarm.getId(), new Intent[]{launch},
                    context.getString(R.string.app_name), context.getString(R.string.alarm_practice_tip));
        }
        if (alarm.isRing()) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } else {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(1000);
            }
        }
    }
}
