package com.vallenix.android.ubb.render.inputrenders;

/**
 * How a blank in a UBB text is drawn: answered right or wrong, focused for input, idle, or not styled.
 */
public enum BlankStyle {
    CORRECT,
    WRONG,
    FOCUS,
    IDLE,
    NOP
}
