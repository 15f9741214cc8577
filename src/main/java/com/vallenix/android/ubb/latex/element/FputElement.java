/*
 * Holds one fput element's position, length, text content and display style; the style starts at
 * IDLE and the tag name is fput.
 */
package com.vallenix.android.ubb.latex.element;

import unnamed.UbbElement;

public class FputElement extends UbbElement {

    public int position;
    public int length;
    public String content;
    public Style style = Style.IDLE;

    public FputElement() {
        setTagName("fput");
    }

    public enum Style {
        IDLE, FOCUS, CORRECT, WRONG,
    }
}
