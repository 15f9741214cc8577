/*
 * Carries one score on a report's trend chart; it has no setter, so it stays 0 unless filled when
 * the point is built.
 */
package com.vallenix.android.business.question.data.report;

import com.vallenix.android.common.data.BaseData;

/**
 * 报告趋势图上的一个点
 */
public class TrendPoint extends BaseData {

    private double score;

    public double getScore() {
        return score;
    }
}
