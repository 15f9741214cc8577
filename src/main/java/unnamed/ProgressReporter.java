package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.HashMap;

/**
 * Holds what the older live room needs to queue its watch-progress report as an alarm: the app's
 * context, the alarm service, and the one pending report of each episode (by episode id).
 */
public class ProgressReporter {

    public static AlarmManager alarmManager;

    private static ProgressReporter instance;

    public final Context context;
    public final HashMap<Integer, PendingIntent> pendingIntents = new HashMap<>();

    private ProgressReporter(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static synchronized ProgressReporter getInstance() {
        if (instance == null) {
            instance = new ProgressReporter(AppContext2.getContext());
        }
        return instance;
    }
}
