/*
 * Reports usage, timing and error statistics to two analytics services: a Google Analytics tracker
 * and the Tencent StatService. Most events go through getCategory, which prefixes the category
 * with the subclass's course set, then through logEvent, startTimeEvent or finishTimeEvent. Page
 * views and API calls are bracketed by start and finish calls that send matching begin and end
 * key-value events. Some events are throttled through values kept in the preference store: user
 * info at most once per day and the vendor login event once per channel.
 */
package com.vallenix.android.common.util;

import android.content.Context;
import android.text.TextUtils;

import unnamed.DeviceInfo2;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.FbRuntime;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.dataSource.FbPrefStore;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import unnamed.ExceptionUtils;
import unnamed.StringUtils;

public abstract class FbStatistics {
    public static class FbStatCategory {
        public static final String PAGE_VIEW = "page_view";
        public static final String API = "api";
        public static final String USER_INFO = "user_info";
        public static final String FROM = "from";

        public static final String VENDOR = "vendor";
        public static final String ACTIVITY = "activity";

        public static final String VENDOR_ACTIVE_ALL = "vendor_active_all";
    }

    public static class FbStatLabel {

    }

    public static class FbStatPage {
        public static final String REGISTER = "register";
        public static final String VENDOR_ACTIVE = "vendor_active";
        public static final String VENDOR = "vendor";
        public static final String ACTION_API_CALL = "api_call";

        public static final String DEVICE = "device";
    }

    /**
     * Obtained once in the constructor and shared by all Google Analytics sends.
     */
    protected EasyTracker tracker;

    private Context context;

    protected FbStatistics(Context context) {
        // Only the application context is kept, so the instance does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        // Get tracker.
        tracker = EasyTracker.getInstance(context);
        // enable TA
        StatConfig.setAutoExceptionCaught(true);
        StatService.startStatService(context, FbAppConfig.getInstance().getTaAppKey(), "1.6.2");
    }

    public void startPageView(FbActivity activity) {
        tracker.activityStart(activity);
        StatService.onResume(activity);
        startTimeEvent(FbStatCategory.PAGE_VIEW, FbStatCategory.ACTIVITY, activity.getClass().getSimpleName());
    }

    public void finishPageView(FbActivity activity) {
        tracker.activityStop(activity);
        StatService.onPause(activity);
        // The 0 duration means no Google Analytics timing is sent for page views; only the
        // StatService end event goes out.
        finishTimeEvent(FbStatCategory.PAGE_VIEW, FbStatCategory.ACTIVITY, activity.getClass().getSimpleName(), 0);
    }

    public void startApiCall(String apiName) {
        if (TextUtils.isEmpty(apiName)) {
            L.e(this, "start apiName is empty");
        } else {
            startTimeEvent(FbStatCategory.API, FbStatPage.ACTION_API_CALL, apiName);
        }
    }

    public void finishApiCall(String apiName, long millis) {
        if (TextUtils.isEmpty(apiName)) {
            L.e(this, "finish apiName is empty");
        } else {
            finishTimeEvent(FbStatCategory.API, FbStatPage.ACTION_API_CALL, apiName, millis);
        }
    }

    /**
     * The begin event carries the same action-to-label property that finishTimeEvent later sends,
     * so each pair of calls must use the same category, action and label.
     */
    protected void startTimeEvent(String category, String action, String label) {
        category = getCategory(category);
        // MTA
        Properties prop = new Properties();
        prop.setProperty(action, label);
        StatService.trackCustomBeginKVEvent(context, category, prop);
    }

    protected void finishTimeEvent(String category, String action, String label, long millis) {
        category = getCategory(category);
        // GA
        if (millis != 0) {
            tracker.send(MapBuilder.createTiming(category, millis, action, label).build());
        }

        // MTA
        Properties prop = new Properties();
        prop.setProperty(action, label);
        StatService.trackCustomEndKVEvent(context, category, prop);
    }

    public void logError(Throwable throwable, String errorHead) {
        // Nothing is sent when errorHead is null or empty; otherwise the trimmed header is put on
        // its own line above the stack trace.
        if (!TextUtils.isEmpty(errorHead)) {
            String errString = ExceptionUtils.stackTraceToString(throwable);
            if (StringUtils.isNotBlank(errorHead)) {
                errString = errorHead.trim() + "\n" + errString;
            }
            tracker.send(MapBuilder.createException(errString, false).build());
            StatService.reportError(context, errString);
        }
    }

    public void logError(String classTag, String errString) {
        if (!TextUtils.isEmpty(errString)) {
            String combineErr = classTag + " " + errString.trim();
            tracker.send(MapBuilder.createException(combineErr, false).build());
            StatService.reportError(context, combineErr);
        }
    }

    public void logRegister(boolean sso) {
        // The label is "sso" or "vallenix" depending on the flag.
        logEvent(FbStatCategory.FROM, FbStatPage.REGISTER, sso ? "sso" : "vallenix");
    }

    /**
     * Returns the prefix that getCategory adds to categories; a blank value leaves categories
     * unchanged.
     */
    protected abstract String getCourseSet();

    public void logVendorLogin() {
        FbDataSource dataSource = FbDataSource.getInstance();
        FbPrefStore prefStore = dataSource.getPrefStore();

        String vendor = FbAppConfig.getInstance().getChannel();
        // Sent on every call, unlike the event below.
        logEvent(FbStatCategory.VENDOR, FbStatPage.VENDOR_ACTIVE, vendor);

        // 每个渠道只记录一次登录统计
        String lastVendor = prefStore.getVendorLoginForStatistics();
        // If the stored channel is "a" and the current one is "b", the event is sent and "b" is
        // stored, so later logins on "b" skip it.
        if (lastVendor == null || !lastVendor.equals(vendor)) {
            logEvent(FbStatCategory.VENDOR, FbStatCategory.VENDOR, vendor);
            prefStore.setVendorLoginForStatistics(vendor);
        }
    }

    public void logVendorActive() {
        String vendor = FbAppConfig.getInstance().getChannel();
        String deviceId = DeviceInfo2.getInstance().getDeviceId();
        logEvent(FbStatCategory.VENDOR_ACTIVE_ALL, FbStatCategory.VENDOR, vendor);
        logEvent(FbStatCategory.VENDOR_ACTIVE_ALL, FbStatPage.DEVICE, deviceId);
    }

    /**
     * Only logged-in users are reported, at most once per 24 hours.
     */
    public void logUserInfo() {
        FbDataSource dataSource = FbDataSource.getInstance();
        FbPrefStore prefStore = dataSource.getPrefStore();

        FbRuntime runtime = FbRuntime.getInstance();
        if (!runtime.isUserLogin()) {
            return;
        }

        long curMs = System.currentTimeMillis();
        long lastMs = prefStore.getLastTimeStatisticsUserInfo();
        // 24 × 60 × 60 × 1000 = 86,400,000 ms; with the last report 23 hours ago the method
        // returns, and with one 25 hours ago it continues.
        long interval = 24 * 60 * 60 * 1000;
        if (curMs - lastMs > interval) {
            // The timestamp is saved before the data is gathered, so a failure while reading the
            // cache size still uses up the day's slot.
            prefStore.setLastTimeStatisticsUserInfo(curMs);
        } else {
            return;
        }

        Map<String, String> infos = new HashMap<String, String>(4);
        // uid
        infos.put("uid", runtime.getLoginUserIdentity());
        // sdcard
        DeviceInfo2 deviceConfig = DeviceInfo2.getInstance();
        infos.put("sdcard", String.valueOf(deviceConfig.isExternalStorageMounted()));
        // cache image size
        try {
            infos.put("imageCacheSize", UnitUtils.getSize(dataSource.imageLocalCache().usedSize()));
        } catch (IOException e) {
            L.e(this, e);
            // On failure no user-info events are sent at all, not even uid or sdcard.
            return;
        }
        logEvent(FbStatCategory.USER_INFO, infos);
    }

    /**
     * Sends one event per map entry, with the key as the action and the value as the label.
     */
    protected void logEvent(String category, Map<String, String> infos) {
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            logEvent(category, entry.getKey(), entry.getValue());
        }
    }

    public void logEvent(String category, String action, String label) {
        logEvent(category, action, label, false);
    }

    public void logEventWithGa(String category, String action, String label) {
        logEvent(category, action, label, true);
    }

    protected void logEvent(String category, String action, String label, boolean ga) {
        category = getCategory(category);
        L.d("Statistics", " log " + category + ", " + action + ", " + label);

        // Google Analytics gets the event only when ga is true; StatService gets every event.
        if (ga) {
            tracker.send(MapBuilder.createEvent(category, action, label, null)
                    .build());
        }
        // TA
        Properties prop = new Properties();
        prop.setProperty(action, label);
        StatService.trackCustomKVEvent(context, category, prop);
    }

    /**
     * For example, course set "math" and category "api" give "math_api"; if either is blank the
     * category is returned unchanged.
     */
    private String getCategory(String category) {
        String courseSet = getCourseSet();
        if (StringUtils.isNotBlank(category) && StringUtils.isNotBlank(courseSet)) {
            category = courseSet + "_" + category;
        }
        return category;
    }
}
