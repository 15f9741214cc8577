/*
 * Builds the JSON properties for one analytics event and hands them to SensorsTracker. Instances
 * come from a pool of up to 100 through obtain. track and endTimer send the properties, reset them
 * and release the instance, so a caller must not use the builder afterwards because it may be
 * handed out again. The put methods skip empty values, so missing data leaves a key unset.
 * Starting, pausing and resuming a timer are static and need no builder.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pools;

import com.sensorsdata.analytics.android.sdk.util.TimeUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event 属性或者 Timer 属性构造器
 */
public class EventPropertyBuilder {

    /**
     * 使用 Object Pool 复用实例
     */
    private static final Pools.Pool<EventPropertyBuilder> POOL = new Pools.SynchronizedPool<>(100);

    public static EventPropertyBuilder obtain() {
        EventPropertyBuilder b = POOL.acquire();
        // The pool returns null when it is empty, and a fresh instance is created then.
        return null == b ? new EventPropertyBuilder() : b;
    }

    private EventPropertyBuilder() {
    }

    private JSONObject properties = new JSONObject();

    /**
     * 添加字符串类型 Event 属性，如果 key 重复，则覆盖已有的值
     */
    public EventPropertyBuilder put(String key, String value) {
        // Null and "" are skipped rather than removing a key, so put("k", "") after put("k", "a")
        // leaves "a" in place.
        if (TextUtils.isEmpty(value))
            return this;

        try {
            // JSONObject.put throws for a null key; the exception is printed and the property is
            // dropped.
            properties.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 添加数字类型 Event 属性，如果 key 重复，则覆盖已有的值
     */
    public EventPropertyBuilder put(String key, Number val) {
        if (val == null)
            return this;

        try {
            // Android's JSONObject rejects NaN and infinite numbers with JSONException, which is
            // printed here and the key is left unset.
            properties.put(key, val);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 添加字符串列表 Event 属性，如果 key 重复，则覆盖已有的值
     */
    public EventPropertyBuilder putList(String key, Collection<String> values) {
        // A null or empty collection adds nothing, so no empty JSON array is ever stored.
        if (values == null || values.isEmpty())
            return this;

        try {
            JSONArray list = new JSONArray();
            for (String str : values) {
                list.put(str);
            }
            properties.put(key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 添加日期类型 Event 属性，如果 key 重复，则覆盖已有的值
     */
    public EventPropertyBuilder putDate(String key, long offlineDate) {
        // The time is formatted as year-month-day and passed through put, so an empty formatted
        // result is skipped like any other empty string.
        String date = TimeUtils.formatTime(offlineDate, "yyyy-MM-dd");
        return put(key, date);
    }

    private static final String KEY_COURSESET_LIST = "courseset_list";
    private static final String KEY_COURSE_LIST = "course_list";
    private static final String KEY_COURSESET = "courseset";
    private static final String KEY_COURSE = "course";
    private static final String KEY_QUIZ = "quiz";

    /**
     * 添加公共属性 : 课程列表
     */
    public EventPropertyBuilder putCourseSetInfo() {
        // Without a provider, no course properties are added.
        CourseInfoHolder.InfoProvider holder = CourseInfoHolder.provider;
        if (holder == null)
            return this;
        return putList(KEY_COURSESET_LIST, holder.getCourseSetList())
            .putList(KEY_COURSE_LIST, holder.getCourseList());
    }

    /**
     * 添加公共属性 : 当前课程属性信息
     */
    public EventPropertyBuilder putCourseInfo() {
        CourseInfoHolder.InfoProvider holder = CourseInfoHolder.provider;
        if (holder == null)
            return this;
        // The quiz count is boxed into a Number, so it is always added, while empty course names
        // are skipped.
        return put(KEY_COURSESET, holder.getCourseSetName())
            .put(KEY_COURSE, holder.getCourseName())
            .put(KEY_QUIZ, holder.getQuizCount());
    }

    /**
     * 添加之前页面和按钮标识信息：
     */
    public EventPropertyBuilder putIntentExtras(Intent intent) {
        if (intent == null)
            return this;
        return putBundle(intent.getExtras());
    }

    public EventPropertyBuilder putBundle(Bundle extras) {
        if (extras != null) {
            // Each value is null when its extra is absent, and put then skips it.
            put("prev_page", ReferrerHelper.getPrevPage(extras));
            put("original_button", ReferrerHelper.getOriginalButton(extras));
            // Uses the first non-empty value of fb_source, vallenix_source and from. If all are
            // empty, fb_source is not set.
            String source = extras.getString("fb_source");
            if (TextUtils.isEmpty(source)) {
                source = extras.getString("vallenix_source");
            }
            if (TextUtils.isEmpty(source)) {
                source = extras.getString("from");
            }
            put("fb_source", source);
        }
        return this;
    }

    /**
     * 跟踪事件
     */
    public void track(String eventId) {
        // With an empty event id nothing is sent, but the builder is still reset and released.
        if (!TextUtils.isEmpty(eventId)) {
            SensorsTracker.track2(eventId, properties);
        }

        // 重用
        properties = new JSONObject();
        // Releasing an instance that is already in the pool makes androidx Pools throw
        // IllegalStateException, so a second track or endTimer on the same builder throws. When
        // the pool is full, the instance is simply dropped.
        POOL.release(this);
    }

    /**
     * 开始计时某个事件 （或者称为：计算事件时长，或者称为：事件持续时长统计开始）
     */
    public static void startTimer(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            SensorsTracker.trackTimerStart2(eventId);
        }
    }

    /**
     * 结束计时某个事件 （或者称为：停止计算事件时长统计结束，事件将事件属性与持续时长属性上报）
     */
    public void endTimer(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            // The SDK receives the built properties along with the end of the timer.
            SensorsTracker.trackTimerEnd2(eventId, properties);
        }

        // 重用
        properties = new JSONObject();
        POOL.release(this);
    }

    /**
     * 暂停某个事件时长统计
     */
    public static void pauseTimer(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            SensorsTracker.trackTimerPause2(eventId);
        }
    }

    /**
     * 恢复某个事件时长统计
     */
    public static void resumeTimer(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            SensorsTracker.trackTimerResume2(eventId);
        }
    }
}
