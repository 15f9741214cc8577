package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One pen stroke on a keynote page. strokeType 0 is a pen line, 1 a highlighter, 2 an eraser; a
 * lineColor of 0 means the default pointer colour; lineWidthRatio is the eraser width as a part
 * of the page width.
 */
public class Stroke extends BaseData {

    private int strokeType;

    private int lineColor;

    private int lineWidth;

    private float lineWidthRatio;

    private Point[] points;

    public int getStrokeType() {
        return strokeType;
    }

    public void setStrokeType(int strokeType) {
        this.strokeType = strokeType;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidthRatio() {
        return lineWidthRatio;
    }

    public void setLineWidthRatio(float lineWidthRatio) {
        this.lineWidthRatio = lineWidthRatio;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }
}
