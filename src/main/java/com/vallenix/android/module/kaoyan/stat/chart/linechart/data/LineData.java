/*
 * Holds the data for one line chart: a list of AxisData points on the axis, a second list of
 * points to draw on the background, and the y range of the axis points. Both lists start empty and
 * can be replaced through their setters. maxAndMinValue must be called after axisDataList is
 * filled, because the range otherwise keeps its 0/0 defaults.
 */
package com.vallenix.android.module.kaoyan.stat.chart.linechart.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class LineData extends BaseData {
    
    public int getYMaxValue() {
        return yMaxValue;
    }
    
    public void setYMaxValue(int yMaxValue) {
        this.yMaxValue = yMaxValue;
    }
    
    public int getYMinValue() {
        return yMinValue;
    }
    
    public void setYMinValue(int yMinValue) {
        this.yMinValue = yMinValue;
    }
    
    /* 坐标轴上的数据*/
    private List<AxisData> axisDataList = new ArrayList<>();
    /* 背景上需要绘制的数据 */
    private List<AxisData> backgroundDataList = new ArrayList<>();
    
    private int yMaxValue = 0;
    private int yMinValue = 0;
    
    public List<AxisData> getAxisDataList() {
        return axisDataList;
    }

    /**
     * Accepts null, in which case maxAndMinValue returns without changing the stored range.
     */
    public void setAxisDataList(List<AxisData> axisDataList) {
        this.axisDataList = axisDataList;
    }

    public List<AxisData> getBackgroundDataList() {
        return backgroundDataList;
    }

    public void setBackgroundDataList(List<AxisData> backgroundDataList) {
        this.backgroundDataList = backgroundDataList;
    }
    
    /**
     * Scans only axisDataList, never backgroundDataList, and skips null entries. Example: y values
     * 3, 8 and 5 store min 3 and max 8. A null or empty list leaves the previous range untouched.
     * If every entry is null, the sentinels are stored unchanged, so min is Integer.MAX_VALUE and
     * max is Integer.MIN_VALUE.
     */
    public void maxAndMinValue() {
            List<AxisData> axisDataList = getAxisDataList();
            if (axisDataList == null || axisDataList.isEmpty()) {
                return;
            }
            int maxValue = Integer.MIN_VALUE;
            int minValue = Integer.MAX_VALUE;
            int size = axisDataList.size();
            AxisData axisData;
            for (int i = 0; i < size; i++) {
                axisData = axisDataList.get(i);
                if (null != axisData) {
                    maxValue = Math.max(maxValue, axisData.getY());
                    minValue = Math.min(minValue, axisData.getY());
                }
            }
            this.setYMinValue(minValue);
            this.setYMaxValue(maxValue);
    }
}
