package com.vallenix.android.graphics.svg.internal.attr;

/**
 * SVG presentation attribute values.
 */
public class Style {
    /** The text-anchor attribute. */
    public enum TextAnchor {
        Start,
        Middle,
        End
    }
}
