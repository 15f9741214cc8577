// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry serves.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Builds the hit's parameter map, as the real builder does. */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<>();

    /**
     * Private here, unlike Google Analytics v3, whose MapBuilder has a public set(String, String)
     * for adding further fields to a hit.
     */
    private MapBuilder set(String key, Object value) {
        if (value != null) {
            map.put(key, String.valueOf(value));
        }
        return this;
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
                .set("&el", label).set("&ev", value);
    }

    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder().set("&t", "timing").set("&utc", category)
                .set("&utt", intervalInMilliseconds).set("&utv", name).set("&utl", label);
    }

    public static MapBuilder createException(String exceptionDescription, Boolean fatal) {
        return new MapBuilder().set("&t", "exception").set("&exd", exceptionDescription)
                .set("&exf", fatal != null && fatal ? "1" : "0");
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
