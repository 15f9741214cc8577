package com.vallenix.android.module.kaoyan.stat.chart.linechart.data;

/**
 * A point of the line chart in pixels, and whether it is the selected one.
 */
public class Point {
    public int x;
    public int y;
    public boolean selected;

    public static Point getInstance(int x, int y) {
        Point point = new Point();
        point.x = x;
        point.y = y;
        return point;
    }
}
