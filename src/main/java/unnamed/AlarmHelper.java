/*
 * Asks the system alarm app, through an ACTION_SET_ALARM intent, to set a labelled alarm at the
 * given hour and minute; setAlarm always asks it to skip its own screen.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class AlarmHelper {

    public static void setAlarm(Context context, String message, int hour, int minute) {
        setAlarmWithOptions(context, message, hour, minute, true);
    }

    public static void setAlarmWithOptions(Context context, String message, int hour, int minute, boolean skip) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hour)
                .putExtra(AlarmClock.EXTRA_MINUTES, minute)
                .putExtra(AlarmClock.EXTRA_MESSAGE, message)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, skip);
        // With no app to handle the intent, the error is only printed and callers get no failure
        // signal.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
