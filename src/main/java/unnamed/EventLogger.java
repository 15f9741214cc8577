/*
 * Sends analytics events, turning a flat key, value, key, value argument list into a string map;
 * every long-ID overload ends in logEvent(String, ...).
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {


    /**
     * @param eventId id for event
     * @param args    k1,v1,k2,v2, ... kn,vn
     */
    public static void logEventWithId(long eventId, Object... args) {
        logEvent(String.valueOf(eventId), args);
    }

    /** The same as {@link #logEventWithId}. */
    public static void log(long eventId, Object... args) {
        logEventWithId(eventId, args);
    }

    /** The same as {@link #logEventWithId}. */
    public static void logEvent(long eventId, Object... args) {
        logEventWithId(eventId, args);
    }

    public static void logEvent(String eventId, Object... args) {
        // With zero or one extra argument no event is sent; the ID string goes to setUserId
        // instead and a lone argument is dropped.
        if (args.length > 1) {
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < args.length; i = i + 2) {
                // An odd count drops the last key after logging an error: ("a", 1, "b") yields
                // {a=1}. String.valueOf turns null into "null", and a repeated key keeps its last
                // value.
                if (i + 1 >= args.length) {
                    Log.e(EventLogger.class.getSimpleName(), "ERROR!! wrong arguments " + args.length);
                    break;
                }
                map.put(String.valueOf(args[i]), String.valueOf(args[i + 1]));
            }
            UmengAnalytics.getInstance().onEventWithParams(AppContext.getContext(), String.valueOf(eventId), (HashMap<String, String>) map);

        } else {
            UmengAnalytics.getInstance().setUserId(AppContext.getContext(), String.valueOf(eventId));
        }
    }


}
