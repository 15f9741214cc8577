package com.vallenix.android.tracker.view;

import java.util.Map;

/**
 * A control event on a page (a click on, or the exposure of, a named view), with the extras logged with it.
 */
public class ViewEvent {

    public enum EventType {
        CLICK,
        EXPOSURE
    }

    public final String name;
    public final EventType type;
    public final Map<String, Object> extras;

    public ViewEvent(String name, EventType type) {
        this(name, type, null);
    }

    public ViewEvent(String name, EventType type, Map<String, Object> extras) {
        this.name = name;
        this.type = type;
        this.extras = extras;
    }
}
