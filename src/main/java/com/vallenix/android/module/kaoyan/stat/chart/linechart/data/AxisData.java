/*
 * Carries one point of a line chart: its integer x and y, a double value, x, y and pop description
 * texts, and drawing settings for the point's dot (outer and inner radius and color) and its
 * x-axis label (text color and size). The class holds state only, through plain getters and
 * setters, with no checks on the values it stores. LineData scans the y of a list of these points
 * to find the chart's range.
 */
package com.vallenix.android.module.kaoyan.stat.chart.linechart.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.DensityUtils;

public class AxisData extends BaseData {
    /**
     * 圆点的半径px
     */
    private int dotRadius = 0;
    /**
     * 外暈圈圆点的颜色
     */
    private int dotColor = 0;
    /**
     * 内部小圆点的半径px
     */
    private int innerDotRadius = 0;
    /**
     * 内部小圆点的颜色
     */
    private int innerDotColor = 0;

    /**
     * The default label color is opaque ARGB, the same value the detail screen gives the y-axis
     * labels.
     */
    private int xAxisLabelTextColor = 0xFF8A9095;

    /**
     * Evaluated once for each instance when it is constructed, so a later call to
     * setXAxisLabelTextSize is the only way to change it.
     */
    private int xAxisLabelTextSize = DensityUtils.dpToPx(12);

    public AxisData() {
    }

    /**
     * Sets only the inner dot radius; x, y and every other dot setting keep their defaults of 0.
     */
    public AxisData(int innerDotRadius) {
        this.innerDotRadius = innerDotRadius;
    }

    /**
     * Sets the position only; both dot radii stay 0 and the label styling keeps its field
     * defaults.
     */
    public AxisData(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getXAxisLabelTextColor() {
        return xAxisLabelTextColor;
    }

    public void setXAxisLabelTextColor(int xAxisLabelTextColor) {
        this.xAxisLabelTextColor = xAxisLabelTextColor;
    }

    public int getXAxisLabelTextSize() {
        return xAxisLabelTextSize;
    }

    public void setXAxisLabelTextSize(int xAxisLabelTextSize) {
        this.xAxisLabelTextSize = xAxisLabelTextSize;
    }

    public int getDotColor() {
        return dotColor;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }

    public int getInnerDotRadius() {
        return innerDotRadius;
    }

    public void setInnerDotRadius(int innerDotRadius) {
        this.innerDotRadius = innerDotRadius;
    }

    public int getInnerDotColor() {
        return innerDotColor;
    }

    public void setInnerDotColor(int innerDotColor) {
        this.innerDotColor = innerDotColor;
    }

    public int getDotRadius() {
        return dotRadius;
    }

    public void setDotRadius(int dotRadius) {
        this.dotRadius = dotRadius;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Integer position of the point; y is the value LineData.maxAndMinValue compares when it
     * computes the range.
     */
    private int x;
    private int y;


    /**
     * Kept apart from the integer y and never read by the range scan in LineData.
     */
    private double value;
    private String xDescription;
    private String yDescription;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getXDescription() {
        return xDescription;
    }

    public void setXDescription(String description) {
        this.xDescription = description;
    }


    public String getYDescription() {
        return yDescription;
    }

    public void setYDescription(String yDescription) {
        this.yDescription = yDescription;
    }
    
    private String popDescription;
    
    public String getPopDescription() {
        return popDescription;
    }
    
    public void setPopDescription(String popDescription) {
        this.popDescription = popDescription;
    }
}
