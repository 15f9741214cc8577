/*
 * Manages quest reminders. Once calendar permission is granted, the future open periods of the
 * current and next quest become calendar events with reminders. Each event is recorded in a JSON
 * map of key to event id kept in preferences. Turning reminders off deletes events that have not
 * yet started and clears the open flag. Keys take the form questId-name-startTime, and their last
 * dash segment is parsed back as a time when pruning. A separate single-slot preference records
 * which quest-and-time prompt was last marked.
 */
package unnamed;

import unnamed.PermissionRequester;
import androidx.arch.core.util.Function;
import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.module.pk.quest.home.QuestState;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 提醒通知管理:
 *  1. 申请日历权限，并把关卡的开启时间写入日历提醒
 *  2. 判断是否已经给某个关卡提醒过
 */
public class QuestNotificationManager {

    /**
     * Only one marked string is stored, so marking another quest or time overwrites it. The read
     * happens before the write: the first marking call returns false, and a repeat with the same
     * quest and timestamp returns true.
     */
    static boolean checkAndMarkNotified(QuestState.Quest quest, long timestamp, boolean needMark) {
        // 检查关卡是否提醒过
        String current = String.format(Locale.getDefault(), "last_show_quest_notify-%d-%d", quest.getQuestId(), timestamp);
        String markNotify = PreferenceUtils.getValue("module.pk.pref", "key_quest_notification_showed", "");
        if (needMark) {
            PreferenceUtils.putValue("module.pk.pref", "key_quest_notification_showed", current);
        }
        return TextUtils.equals(current, markNotify);
    }

    /**
     * Returns false only if a step throws. The flag is written first, so it stays off even when
     * pruning fails.
     */
    static boolean disableQuestNotification() {
        boolean result = false;
        try {
            PreferenceUtils.putValue("module.pk.pref", "key_quest_notification_open", false);
            // 删除通知
            pruneStaleNotifications();
            EventTracker.logEvent(10013239L, new Object[0]);
            result = true;
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    public static boolean isQuestNotificationOpen() {
        return PreferenceUtils.getValue("module.pk.pref", "key_quest_notification_open", false);
    }

    /**
     * On grant, events are added and the open flag is set. On denial, the flag is cleared and
     * pending events are deleted. Either way the callback receives the grant result, and a null
     * callback is skipped.
     */
    static void requestCalendarPermission(final FragmentActivity activity, final QuestState quest,
            final Function<Boolean, Boolean> callback) {
        // 申请授权
        PermissionRequester permissionRequester = new PermissionRequester(activity);
        permissionRequester.request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe(result -> {
                    if (result) {
                        saveNotificationData(quest);
                        PreferenceUtils.putValue("module.pk.pref", "key_quest_notification_open", true);
                        EventTracker.logEvent(10013238L, new Object[0]);
                    } else {
                        disableQuestNotification();
                    }

                    if (callback != null) {
                        callback.apply(result);
                    }
                });
    }

    private static void saveNotificationData(QuestState quest) {
        // 已经保存过的通知
        Map<String, Long> questNotifyData =  PreferenceUtils.getJsonValue("module.pk.pref",
                "key_quest_notification_data", new TypeToken<Map<String, Long>>() {}.getType());
        // With nothing stored yet, an empty map is started.
        if (questNotifyData == null) {
            questNotifyData = new HashMap<>();
        }

        QuestState.QuestUser questUser = quest.getQuestUser();
        // Without a quest user nothing is written, and the expiry cleanup below is skipped too.
        if (questUser == null) {
            return ;
        }

        // add current task
        addOpenTimeEntries(questNotifyData, questUser.getCurrentTask());
        // add next task
        addOpenTimeEntries(questNotifyData, questUser.getNextTask());

        // 把过期的通知数据删除
        final long oneDayBefore = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        // Drops entries whose key time is more than one day in the past, then saves the whole map.
        removeExpiredEntries(questNotifyData, oneDayBefore);

        PreferenceUtils.putValue("module.pk.pref", "key_quest_notification_data", JsonUtils3.toJson(questNotifyData));
    }

    /**
     * 添加开启时间段
     */
    private static void addOpenTimeEntries(Map<String, Long> questNotifyData, QuestState.Quest quest) {
        if (quest == null || CollectionUtils2.isEmpty(quest.getOpenTimes())) {
            return ;
        }

        final long now = System.currentTimeMillis();
        for (QuestState.OpenTime openTime : quest.getOpenTimes()) {
            // 过期的时间段，不需要提醒
            if (openTime.getStartTime() <= now) {
                continue;
            }

            // 生成 key
            String key = buildNotificationKey(quest.getQuestId(), quest.getQuestName(), openTime.getStartTime());
            // The key stops a period that already has an event from getting a second one on later
            // saves.
            if (questNotifyData.containsKey(key)) {
                continue;
            }

            // 该时间段没有提醒设置，需要提醒
            long eventId = scheduleQuestNotification(quest.getQuestName(), openTime.getStartTime(), openTime.getEndTime());
            // A failed insert returns -1 and is not recorded, so the same period is tried again on
            // the next save.
            if (eventId > 0) {
                questNotifyData.put(key, eventId);
            }
        }
    }

    private static long scheduleQuestNotification(String questName, long startTime, long endTime) {
        String title = "【示例训练营】试炼场马上开启，快来挑战赢现金！";

        String description = "”%s“马上就要开启了，快来挑战赢奖金，可提现至支付宝哦";
        try {
            // Any exception from the calendar insert becomes -1, which the caller treats as no
            // event.
            return CalendarHelper.addEventWithReminder(AppContext.getContext(), title, String.format(description, questName), startTime, endTime, 3);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 删除日历里面还未到开始时间的通知
     */
    private static void pruneStaleNotifications() {
        Map<String, Long> questNotifyData =  PreferenceUtils.getJsonValue("module.pk.pref",
                "key_quest_notification_data", new TypeToken<Map<String, Long>>() {}.getType());
        if (CollectionUtils2.isEmpty(questNotifyData)) {
            return ;
        }

        final long now = System.currentTimeMillis();
        Set<String> pruneEntries = new HashSet<>();
        for (Map.Entry<String, Long> entry  : questNotifyData.entrySet()) {
            long endTime = parseKeyEndTime(entry.getKey());
            // 已开始的跳过; 未开始的从日历中删掉指定事件
            if (endTime < now || !CalendarHelper.deleteEvent(AppContext.getContext(), entry.getValue())) {
                continue;
            }
            pruneEntries.add(entry.getKey());
        }
        // Removal is done after the loop, because removing during iteration over entrySet would
        // throw ConcurrentModificationException.
        for (String s : pruneEntries) {
            questNotifyData.remove(s);
        }
        // The map is written back even when nothing was pruned.
        PreferenceUtils.putValue("module.pk.pref", "key_quest_notification_data", JsonUtils3.toJson(questNotifyData));
    }

    private static void removeExpiredEntries(Map<String, Long> questNotifyData, long expiredTime) {
        if (CollectionUtils2.isEmpty(questNotifyData)) {
            return ;
        }
        Set<String> pruneEntries = new HashSet<>();
        for (Map.Entry<String, Long> entry : questNotifyData.entrySet()) {
            long endTime = parseKeyEndTime(entry.getKey());
            // A key that cannot be parsed yields 0, which is always below expiredTime, so such
            // entries are removed.
            if (endTime >= expiredTime) {
                continue;
            }
            pruneEntries.add(entry.getKey());
        }
        for (String s : pruneEntries) {
            questNotifyData.remove(s);
        }
    }

    private static String buildNotificationKey(int questId, String questName, long startTime) {
        // questId + 试炼场名称 + 开始时间
        return String.format(Locale.getDefault(), "%d-%s-%d", questId, questName, startTime);
    }

    /**
     * 从key中解析开始时间，key的最后一段为开始时间
     */
    private static long parseKeyEndTime(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        final char keyJoiner = '-';
        int index = key.lastIndexOf(keyJoiner);
        // For "7-A-1700" the last dash leaves "1700", which is parsed as the time. A missing dash,
        // an empty key or a non-digit tail all yield 0. A digit tail too long for a long makes
        // parseLong throw NumberFormatException.
        if (index >= 0 && index + 1 < key.length() - 1) {
            String endTimeText = key.substring(index + 1);
            if (!TextUtils.isDigitsOnly(endTimeText)) {
                return 0;
            }
            return Long.parseLong(endTimeText);
        }
        return 0;
    }
}
