package com.vallenix.android.common.ubb.renderer;

/** The size an element of a UBB paragraph takes once laid out. */
public class FRect {

    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
