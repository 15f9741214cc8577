/*
 * Keeps one static tracking backend and offers static helpers that turn a variable list of
 * key-value arguments into a string map for it. A subclass sets the protected instance field;
 * until then getInstance returns NO_OP, whose methods do nothing, so the static helpers can be
 * called at any time. The static track, trackEvent and log overloads forward to logEvent.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class EventTracker {


    public abstract void initialize(Context context);

    public abstract void setUserId(Context appContext, String id);

    public abstract void onEventWithParams(Context context, String eventName, Map<String, String> params);

    public abstract void onPageStart(String page);

    public abstract void onPageEnd(String page);

    public abstract void onCustomEvent(String params);

    /**
     * Never returns null: an unset instance yields the NO_OP tracker.
     */
    public static EventTracker getInstance() {
        if (instance != null) {
            return instance;
        }
        return NO_OP;
    }

    protected static EventTracker instance;

    /**
     * Numeric ids are turned into strings with String.valueOf and handled like string ids.
     */
    public static void logEvent(long eventId, Object... kvs) {
        logEvent(String.valueOf(eventId), kvs);
    }

    public static void logEvent(String eventId, Object... kvs) {
        if (getInstance() == null) return;

        // Arguments are read as alternating keys and values, each converted with String.valueOf,
        // so a null becomes "null". For ("a", 1, "b"), the second pass reads past the end, logs
        // the argument count and stops, keeping only {a=1}.
        if (kvs.length > 1) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < kvs.length; i = i + 2) {
                try {
                    params.put(String.valueOf(kvs[i]), String.valueOf(kvs[i + 1]));
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e(EventTracker.class.getSimpleName(), "ERROR!! wrong arguments " + kvs.length);
                    break;
                }
            }
            // Uses the application context from AppContext, so callers need no Context of their
            // own.
            getInstance().onEventWithParams(AppContext.getContext(), String.valueOf(eventId), params);
        } else {
            getInstance().setUserId(AppContext.getContext(), String.valueOf(eventId));
        }
    }

    public static void log(long eventId, Object... kvs) {
        logEvent(eventId, kvs);
    }

    public static void track(long eventId, Object... kvs) {
        logEvent(eventId, kvs);
    }

    public static void track(String eventId, Object... kvs) {
        logEvent(eventId, kvs);
    }

    public static void trackEvent(long eventId, Object... kvs) {
        logEvent(eventId, kvs);
    }

    public static void trackEvent(String eventId, Object... kvs) {
        logEvent(eventId, kvs);
    }

    public void track(Context context, String eventId) {
        setUserId(context, eventId);
    }

    public void trackEvent(Context context, String eventId) {
        setUserId(context, eventId);
    }

    public void trackEvent(Context context, String eventId, Map<String, String> params) {
        onEventWithParams(context, eventId, params);
    }

    public void onEvent(Context context, String eventId) {
        setUserId(context, eventId);
    }

    public void logClick(Context context, String eventId) {
        setUserId(context, eventId);
    }

    /**
     * Fallback returned by getInstance while no backend is set; every method ignores its
     * arguments.
     */
    protected static EventTracker NO_OP = new EventTracker() {
        @Override
        public void initialize(Context context) {

        }

        @Override
        public void setUserId(Context context, String userId) {

        }

        @Override
        public void onEventWithParams(Context context, String eventName, Map<String, String> params) {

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
    };
}
