package com.vallenix.android.common.ubb.renderer;

/** A piece of a laid-out UBB paragraph that takes room: its size once measured. */
public abstract class FElement {

    protected final FRect bounds = new FRect();

    public FRect getBounds() {
        return bounds;
    }
}
