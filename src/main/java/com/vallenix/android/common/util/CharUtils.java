package com.vallenix.android.common.util;

/** Kinds of characters. */
public class CharUtils {

    /** The full-width (ideographic) space. */
    private static final char TWO_BYTE_SPACE = '\u3000';

    public static boolean isTwoByteSpace(char c) {
        return c == TWO_BYTE_SPACE;
    }

    /** A blank of either width. */
    public static boolean isSpace(char c) {
        return Character.isWhitespace(c) || isTwoByteSpace(c);
    }
}
