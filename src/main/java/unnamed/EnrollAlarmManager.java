/*
 * Remembers, per prefix and jam, whether an exam reminder has been set. After asking for calendar
 * permissions, it may show a dialog that adds a calendar event and sometimes a clock alarm. The
 * stored flag is checked first, so once a pair is marked, later calls return without prompting.
 * Callbacks in listeners hear about each jam that gets marked, whether through the dialog or
 * through the no-events shortcut.
 */
package unnamed;

import android.Manifest;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.mkds.data.JamEnrollItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EnrollAlarmManager {

    /**
     * Created on the first getInstance call, with a second null check made while holding a lock on
     * the class.
     */
    private static EnrollAlarmManager instance;
    /**
     * Callbacks told the prefix and jam id whenever a reminder is marked as set; callers add to
     * this list directly.
     */
    List<AlarmCallback> listeners;

    private EnrollAlarmManager() {
        listeners = new ArrayList<>();
    }

    public static EnrollAlarmManager getInstance() {
        if (instance == null) {
            synchronized (EnrollAlarmManager.class) {
                if (instance == null) {
                    instance = new EnrollAlarmManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the flag from the gwy.mkds preferences and defaults to false when the key was never
     * written.
     */
    public boolean isAlarmSet(String prefix, int jamId) {
        return PreferenceUtils.getValue("gwy.mkds", buildAlarmKey(prefix, jamId), false);
    }

    public void setAlarmSet(String prefix, int jamId) {
        PreferenceUtils.putValue("gwy.mkds", buildAlarmKey(prefix, jamId), true);
    }

    /**
     * The key combines prefix and jam id, so the same jam under different prefixes is tracked
     * separately; for example, prefix xingce and jam 42 give mkds_alarm_xingce_42.
     */
    private static String buildAlarmKey(String prefix, int jamId) {
        return String.format("mkds_alarm_%s_%s", prefix, jamId);
    }

    public void scheduleAlarm(final FbActivity fbActivity, final String prefix, final JamEnrollItem
            item, final boolean canClickSame) {
        // Both calendar permissions are requested first. The grant result is handed on, and the
        // flag and event checks happen in promptAndScheduleAlarm.
        new PermissionRequester(fbActivity).request(Manifest.permission.READ_CALENDAR, Manifest.permission
                .WRITE_CALENDAR)
                .subscribe(granted -> promptAndScheduleAlarm(prefix, item, fbActivity, canClickSame, granted));

    }

    private void promptAndScheduleAlarm(String prefix, JamEnrollItem item, FbActivity fbActivity,
                                        boolean canClickSame, Boolean granted) throws Exception {
        if (isAlarmSet(prefix, item.getJamId())) {
            return;
        }

        // When CalendarHelper reports no events now, the jam is marked and listeners are notified
        // without a dialog, before the permission result is even looked at.
        if (!CalendarHelper.hasEventsNow(fbActivity)) {
            setAlarmSet(prefix, item.getJamId());
            for (AlarmCallback listener : listeners) {
                listener.onAlarmSet(prefix, item.getJamId());
            }
            return;
        }

        // Without permission, no dialog is shown and nothing is marked, so a later call asks
        // again.
        if (!granted) {
            return;
        }
        StatLogger.logEvent("mkds_enroll_alarm_dialog", "manual", canClickSame);
        // The same event id, chosen by canClickSame, is used for the confirm, cancel and dismiss
        // logs.
        String eventId = canClickSame ? "10010607" : "10010605";
        new AlertDialog.Builder(fbActivity)
                .dialogManager(fbActivity.getDialogManager())
                .title("添加到日历提醒")
                .message("开考前10分钟提醒入场，不错过实战机会")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        StatLogger.logEvent("mkds_enroll_alarm_dialog_positive");
                        // The jam is marked before the calendar write, so a repeat call won't
                        // prompt again for it.
                        setAlarmSet(prefix, item.getJamId());
                        long beginTime = item.startTime;
                        long endTime = item.endTime;
                        CalendarHelper.addEventWithReminder(fbActivity, "示例模考要开始啦!", item.getSubject()
                                , beginTime, endTime, 10);
                        for (AlarmCallback listener : listeners) {
                            listener.onAlarmSet(prefix, item.getJamId());
                        }
                        // This is the number of milliseconds until start, and a clock alarm is
                        // added only when it lies between 30 minutes and 24 hours. For example, a
                        // start 2 hours away gives 7,200,000, which is inside the window, so an
                        // alarm is set for 10 minutes before start in local time.
                        long startTime = item.startTime - System.currentTimeMillis();
                        if (startTime < 86400000 && startTime > 1800000) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(item.startTime - 1000 * 60 * 10);
                            int alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
                            int alarmMinute = calendar.get(Calendar.MINUTE);
                            EventTracker.track("mkds_enroll_alarm_added");
                            AlarmHelper.setAlarm(fbActivity, item.getSubject(), alarmHour, alarmMinute);
                        }
                        StatLogger.logEvent(eventId, "ClickType", "确定", "tikuPrefix", prefix);
                    }

                    @Override
                    public void onNegative() {
                        StatLogger.logEvent(eventId, "ClickType", "取消", "tikuPrefix", prefix);
                    }

                    @Override
                    public void onDismiss() {
                        // Dismissing is logged the same way as pressing cancel, and neither one
                        // marks the jam.
                        StatLogger.logEvent(eventId, "ClickType", "取消", "tikuPrefix", prefix);
                    }
                })
                .positiveText("确定")
                .negativeText("取消")
                .build()
                .show();
    }

    public interface AlarmCallback {
        void onAlarmSet(String prefix, long jamId);
    }
}
