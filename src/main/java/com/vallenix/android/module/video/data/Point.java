package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A stroke point as fractions of the page width and height (0 to 1).
 */
public class Point extends BaseData {

    private float x;

    private float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
