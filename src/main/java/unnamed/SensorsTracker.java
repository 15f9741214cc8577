/*
 * Static wrapper around the Sensors Analytics SDK. init must run first: it configures the SDK,
 * leaves data collection off when not enabled, and registers the platform_type and app super
 * properties. The other methods then go through sharedInstance. The package-private *2 methods are
 * the ones EventPropertyBuilder calls, and each logs the call when init turned debugLog on.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracker {
    private static final String VERBOSE_TAG = "Sensors";
    private static boolean debugLog;

    public static void init(Context context, String url, String app, boolean debugLog, boolean enabled) {
        SensorsTracker.debugLog = debugLog;
        SAConfigOptions option = new SAConfigOptions(url);
        option.setAutoTrackEventType(15)
            .enableTrackAppCrash()
            .enableJavaScriptBridge(false)
            .enableAutoAddChannelCallbackEvent(true)
            .enableLog(debugLog);
        // With collection disabled at start, enableDataCollection switches it on later.
        if (!enabled) {
            option.disableDataCollect();
        }
        SensorsDataAPI.startWithConfigOptions(context, option);

        try {
            JSONObject superProperty = new JSONObject();
            // Super properties are attached to every later event.
            superProperty.put("platform_type", "Android");
            superProperty.put("app", app);
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void enableDataCollection() {
        SensorsDataAPI.sharedInstance().enableDataCollect();
    }

    public static void setLoginState(boolean isLogin) {
        try {
            JSONObject superProperty = new JSONObject();
            // Stored as the string "true" or "false", not as a JSON boolean.
            superProperty.put("is_login", String.valueOf(isLogin));
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loginOrLogout(int userId) {
        // 0 means logged out; any other id logs in as its decimal string, for example 123 becomes
        // "123".
        if (userId == 0) {
            SensorsDataAPI.sharedInstance().logout();
        } else {
            SensorsDataAPI.sharedInstance().login(String.valueOf(userId));
        }
    }

    /**
     * Anything other than an androidx Fragment or an Activity is ignored.
     */
    public static void trackScreen(Object activityOrFragment) {
        if (activityOrFragment instanceof Fragment) {
            SensorsDataAPI.sharedInstance().trackViewScreen(activityOrFragment);
        } else if (activityOrFragment instanceof Activity) {
            SensorsDataAPI.sharedInstance().trackViewScreen((Activity) activityOrFragment);
        }
    }

    static void track2(String eventId, JSONObject properties) {
        if (debugLog) {
            // The payload is logged before it is sent.
            logPayload(eventId, properties);
        }
        SensorsDataAPI.sharedInstance().track(eventId, properties);
    }

    static void trackTimerStart2(String eventId) {
        if (debugLog) {
            Log.e(VERBOSE_TAG, "Track timer start ===> " + eventId);
        }
        SensorsDataAPI.sharedInstance().trackTimerStart(eventId);
    }

    static void trackTimerEnd2(String eventId, JSONObject properties) {
        if (debugLog) {
            logPayload(eventId, properties);
            Log.e(VERBOSE_TAG, "Track timer end ===> " + eventId);
        }
        SensorsDataAPI.sharedInstance().trackTimerEnd(eventId, properties);
    }

    static void trackTimerPause2(String eventId) {
        if (debugLog) {
            Log.e(VERBOSE_TAG, "Track timer pause ===> " + eventId);
        }
        SensorsDataAPI.sharedInstance().trackTimerPause(eventId);
    }

    static void trackTimerResume2(String eventId) {
        if (debugLog) {
            Log.e(VERBOSE_TAG, "Track timer resume ===> " + eventId);
        }
        SensorsDataAPI.sharedInstance().trackTimerResume(eventId);
    }

    private static void logPayload(String eventId, JSONObject properties) {
        // Prints 30 '+', then "eventId ==> json", then 30 '-', as one error-level log entry.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 30; i++)
            builder.append('+');
        builder.append("\n");
        builder.append(eventId + " ==> " + properties);
        builder.append("\n");
        for (int i = 0; i < 30; i++)
            builder.append('-');
        Log.e(VERBOSE_TAG, builder.toString());
    }

    public static void trackAppInstall2(String channel) {
        try {
            JSONObject properties = new JSONObject();
            // The channel is sent as the download_channel property; failures are printed and the
            // install event is not tracked.
            properties.put("download_channel", channel);
            SensorsDataAPI.sharedInstance().trackAppInstall(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为某个可点击控件设置元素内容
     *
     * @param view           可点击的控件
     * @param elementContent 元素内容
     */
    public static void setElementContent(View view, String elementContent) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The $-prefixed key is the SDK's preset element content property.
            jsonObject.put("$element_content", elementContent);
            SensorsDataAPI.sharedInstance().setViewProperties(view, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
