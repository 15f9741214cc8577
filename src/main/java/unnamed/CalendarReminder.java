/*
 * Asks for calendar read and write permission, then, once per key and exam id, offers a dialog
 * that writes the exam into the system calendar with a reminder 10 minutes before it starts. The
 * permission result goes to addCalendarEvent, which first checks a flag stored in preferences
 * under a key built by alarmKey and set by markAlarmSet. On confirmation it may also set a system
 * alarm, and then it notifies the optional consumer.
 */
package unnamed;

import android.Manifest;
import android.text.format.DateUtils;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.mkds.data.JamEnrollItem;

import java.util.Calendar;

/**
 * 日历提醒，用户提醒用户，开考时间即将到来
 */
public class CalendarReminder {

    /**
     * 用户开考提醒，通过写入系统日历记录提醒
     */
    public static void addEnrollToCalendar(final FbActivity activity, final String alarmKey,
                                           final JamEnrollItem item, final ValueConsumer<Void> consumer) {
        // The permission result arrives asynchronously, so every decision below runs in the
        // subscriber.
        new PermissionRequester(activity).requestPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe(isAccepted -> addCalendarEvent(alarmKey, item, activity, consumer, isAccepted));
    }

    private static void addCalendarEvent(String key, JamEnrollItem item, FbActivity activity,
                                  ValueConsumer consumer, Boolean aBoolean) throws Exception {
        if (isAlarmSet(key, item.getJamId())) {
            // 不重复设置
            return;
        } else if (!CalendarHelper.hasEventsNow(activity)) {
            // When the helper reports no events, the exam is flagged as handled and no dialog is
            // shown. This check runs before the permission result is looked at, so it applies even
            // when access was denied.
            markAlarmSet(key, item.getJamId());
            return;
        }
        if (!aBoolean) {
            // 用户拒绝
            return;
        }
        new AlertDialog.Builder(activity)
                .dialogManager(activity.getDialogManager())
                .title("添加到日历提醒")
                .message("开考前10分钟提醒入场，不错过实战机会")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The flag is set before the calendar write, so later calls skip this exam
                        // even if the write then throws.
                        markAlarmSet(key, item.getJamId());
                        long startTime = item.startTime;
                        long endTime = item.endTime;
                        CalendarHelper.addEventWithReminder(activity, "示例模考要开始啦!",
                                item.getSubject(), startTime, endTime, 10);
                        long restTime = item.startTime - System.currentTimeMillis();
                        // Only exams starting between 30 minutes and one day from now get an
                        // alarm. Example: it is 16:00 today and the exam starts at 15:00 tomorrow,
                        // so restTime is 23 hours; the alarm is set for hour 14, minute 50.
                        if (restTime < DateUtils.DAY_IN_MILLIS && restTime > DateUtils.MINUTE_IN_MILLIS * 30) {
                            // 设置系统闹钟
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(item.startTime - DateUtils.MINUTE_IN_MILLIS * 10);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            AlarmHelper.setAlarm(activity, item.getSubject(), hour, minute);
                        }
                        if (consumer != null) {
                            // 提醒成功
                            consumer.accept(null);
                        }
                    }
                })
                .positiveText("确定")
                .negativeText("取消")
                .build()
                .show();
    }

    public static boolean isAlarmSet(String key, int jamId) {
        return PreferenceUtils.getValue("yiliao.mkds.sp", alarmKey(key, jamId), false);
    }

    private static void markAlarmSet(String key, int jamId) {
        PreferenceUtils.putValue("yiliao.mkds.sp", alarmKey(key, jamId), true);
    }

    private static String alarmKey(String key, int jamId) {
        // Example: key "home" and jamId 42 give "yiliao_mkds_alarm_home_42", so each key keeps its
        // own flag for the same exam.
        return String.format("yiliao_mkds_alarm_%s_%s", key, jamId);
    }
}
