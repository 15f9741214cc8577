package com.vallenix.android.module.kaoyan.stat.chart.linechart.data;

/**
 * A touch position on the chart, in pixels.
 */
public class PointF {
    public float x;
    public float y;

    public static PointF getInstance(float x, float y) {
        PointF point = new PointF();
        point.x = x;
        point.y = y;
        return point;
    }
}
