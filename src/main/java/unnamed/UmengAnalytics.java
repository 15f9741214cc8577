package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The program's EventTracker, made once the user has agreed to the privacy terms. The Umeng SDK is
 * not in this build, so events go to the log.
 */
public class UmengAnalytics extends EventTracker {

    /**
     * Answers getInstance until init: it drops every event, as nothing may be sent before consent.
     */
    private static final UmengAnalytics NOT_STARTED = new UmengAnalytics(false);

    private final boolean started;

    private UmengAnalytics(boolean started) {
        this.started = started;
    }

    public static void init() {
        if (!(instance instanceof UmengAnalytics)) {
            instance = new UmengAnalytics(true);
        }
    }

    public static UmengAnalytics getInstance() {
        return instance instanceof UmengAnalytics ? (UmengAnalytics) instance : NOT_STARTED;
    }

    @Override
    public void initialize(Context context) {
    }

    public void onEvent(Context context, String eventName) {
        if (started) {
            Log.d("umeng", eventName);
        }
    }

    /**
     * Callers pass a single event name here (see EventTracker.logEvent).
     */
    @Override
    public void setUserId(Context appContext, String id) {
        onEvent(appContext, id);
    }

    @Override
    public void onEventWithParams(Context context, String eventName, Map<String, String> params) {
        if (started) {
            Log.d("umeng", eventName + " " + params);
        }
    }

    @Override
    public void onPageStart(String page) {
    }

    @Override
    public void onPageEnd(String page) {
    }

    @Override
    public void onCustomEvent(String params) {
    }
}
