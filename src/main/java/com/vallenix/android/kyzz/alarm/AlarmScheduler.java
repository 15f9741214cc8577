/*
 * Keeps the practice reminders as one JSON list in private shared preferences and mirrors each
 * change into the system's AlarmManager, where every reminder has a broadcast PendingIntent keyed
 * by its id. Each read parses the stored list afresh, so there is no cached copy to keep in step.
 * The writing methods read, change, save and then schedule or cancel, all under the singleton's
 * lock, and the receiver looks the reminder up again by id when it fires.
 */
package com.vallenix.android.kyzz.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.common.FbApplication;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.alarm.AlarmInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's practice reminders: kept on the device, each one that is on set with the system's
 * alarm service to go off daily at its time ({@link AlarmReceiver} tells the user).
 */
public class AlarmScheduler {

    private static final String PREFERENCE = "kyzz.alarm";
    private static final String KEY_ALARMS = "alarms";

    private static AlarmScheduler me;

    public static synchronized AlarmScheduler getInstance() {
        if (me == null) {
            me = new AlarmScheduler();
        }
        return me;
    }

    private Context context() {
        return FbApplication.getInstance();
    }

    private SharedPreferences preferences() {
        return context().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    /** The reminders in order of their time of day. */
    public synchronized List<AlarmInfo> getAlarms() {
        String json = preferences().getString(KEY_ALARMS, null);
        List<AlarmInfo> alarms = json == null ? null
                : JsonMapper.jsonToList(json, new TypeToken<List<AlarmInfo>>() {});
        // No stored list, or JSON that maps to null, yields an empty list, so callers never get
        // null.
        alarms = alarms == null ? new ArrayList<AlarmInfo>() : alarms;
        Collections.sort(alarms, new Comparator<AlarmInfo>() {
            @Override
            public int compare(AlarmInfo a, AlarmInfo b) {
                // Orders by minute of the day: 07:30 is 450 and 22:05 is 1325, so 07:30 comes
                // first.
                return (a.getHour() * 60 + a.getMinute()) - (b.getHour() * 60 + b.getMinute());
            }
        });
        return alarms;
    }

    public synchronized AlarmInfo getAlarm(int id) {
        for (AlarmInfo alarm : getAlarms()) {
            if (alarm.getId() == id) {
                return alarm;
            }
        }
        return null;
    }

    /** Keeps a reminder as the time picker gives it; id -1 adds a new one. */
    public synchronized void onSave(int id, boolean enable, int hour, int minute, boolean ring) {
        List<AlarmInfo> alarms = getAlarms();
        // New ids are one above the highest stored: an empty list gives -1 + 1 = 0, and ids {0, 3}
        // give 4. An existing id has its old entry removed first, so the save replaces it rather
        // than adding a duplicate.
        if (id == -1) {
            for (AlarmInfo alarm : alarms) {
                id = Math.max(id, alarm.getId());
            }
            id++;
        } else {
            remove(alarms, id);
        }
        AlarmInfo alarm = new AlarmInfo(id, enable, hour, minute, ring);
        alarms.add(alarm);
        save(alarms);
        // Scheduling with the same id's PendingIntent replaces the earlier system alarm, or
        // cancels it when the reminder is off.
        schedule(alarm);
    }

    public synchronized void onEnable(int id, boolean enable) {
        AlarmInfo alarm = getAlarm(id);
        // Only a real change is saved; onSave takes the same lock again, which Java allows on the
        // holding thread.
        if (alarm != null && alarm.isEnable() != enable) {
            onSave(id, enable, alarm.getHour(), alarm.getMinute(), alarm.isRing());
        }
    }

    public synchronized void onDelete(int id) {
        List<AlarmInfo> alarms = getAlarms();
        remove(alarms, id);
        save(alarms);
        // Cancelling needs a PendingIntent equal to the scheduled one, which pendingIntent(id)
        // rebuilds from the same id and intent.
        alarmManager().cancel(pendingIntent(id));
    }

    /** The time of the next reminder to go off, as "HH:mm"; empty when none is on. */
    public String getNearestAlarmTime() {
        AlarmInfo nearest = null;
        long nearestAt = Long.MAX_VALUE;
        for (AlarmInfo alarm : getAlarms()) {
            long at = nextTime(alarm);
            // nextTime is worked out for every reminder, but only enabled ones count. At 08:00
            // with 07:30 and 21:00 both on, 07:30 next comes tomorrow and 21:00 today, so "21:00"
            // is returned.
            if (alarm.isEnable() && at < nearestAt) {
                nearest = alarm;
                nearestAt = at;
            }
        }
        return nearest == null ? "" : String.format("%02d:%02d", nearest.getHour(), nearest.getMinute());
    }

    private void schedule(AlarmInfo alarm) {
        PendingIntent intent = pendingIntent(alarm.getId());
        if (alarm.isEnable()) {
            alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, nextTime(alarm), AlarmManager.INTERVAL_DAY, intent);
        } else {
            alarmManager().cancel(intent);
        }
    }

    /** The next moment the reminder's time of day comes, today or tomorrow. */
    private static long nextTime(AlarmInfo alarm) {
        Calendar now = Calendar.getInstance();
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        at.set(Calendar.MINUTE, alarm.getMinute());
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // A time equal to now also moves to tomorrow, so the first trigger is always after the
        // present instant.
        if (!at.after(now)) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent pendingIntent(int id) {
        Intent intent = new Intent(context(), AlarmReceiver.class).putExtra(AlarmReceiver.EXTRA_ALARM_ID, id);
        // The request code is the reminder's id, which keeps each reminder's PendingIntent
        // distinct from the others.
        return PendingIntent.getBroadcast(context(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void remove(List<AlarmInfo> alarms, int id) {
        // Walks backwards so that removing an element does not shift the next one past the index,
        // and every entry with the id goes.
        for (int i = alarms.size() - 1; i >= 0; i--) {
            if (alarms.get(i).getId() == id) {
                alarms.remove(i);
            }
        }
    }

    private void save(List<AlarmInfo> alarms) {
        preferences().edit().putString(KEY_ALARMS, JsonMapper.listToJson(alarms)).apply();
    }
}
