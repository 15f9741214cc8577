/*
 * Bundles the day, week and overall StatDetail with an OwnStatData, all set in the constructor and
 * replaceable through setters. The size getters count the entries in the day and week lists, so
 * callers can size views without checking the list themselves.
 */
package com.vallenix.android.module.kaoyan.stat.detail.data;

import com.vallenix.android.business.kaoyan.common.studystat.data.OwnStatData;
import com.vallenix.android.common.data.BaseData;

import unnamed.CollectionUtils2;

public class MyDetailData extends BaseData {

    private StatDetail statDay;
    private StatDetail statWeek;
    private StatDetail statTotal;
    private OwnStatData ownStatData;

    public MyDetailData(StatDetail statDay, StatDetail statWeek, StatDetail statTotal, OwnStatData ownStatData) {
        this.statDay = statDay;
        this.statWeek = statWeek;
        this.statTotal = statTotal;
        this.ownStatData = ownStatData;
    }

    public StatDetail getStatDay() {
        return statDay;
    }

    /**
     * Returns 0 when CollectionUtils2.isEmpty reports the day list empty. statDay itself must be
     * non-null, because getDetailDataList is called on it without a check.
     */
    public int getStatDaySize() {
        if (CollectionUtils2.isEmpty(statDay.getDetailDataList())) {
            return 0;
        }
        return statDay.getDetailDataList().size();
    }

    public void setStatDay(StatDetail statDay) {
        this.statDay = statDay;
    }

    public StatDetail getStatWeek() {
        return statWeek;
    }

    /**
     * Same rule as getStatDaySize, applied to statWeek. statWeek must be non-null. There is no
     * size getter for statTotal.
     */
    public int getStatWeekSize() {
        if (CollectionUtils2.isEmpty(statWeek.getDetailDataList())) {
            return 0;
        }
        return statWeek.getDetailDataList().size();
    }

    public void setStatWeek(StatDetail statWeek) {
        this.statWeek = statWeek;
    }

    public StatDetail getStatTotal() {
        return statTotal;
    }

    public void setStatTotal(StatDetail statTotal) {
        this.statTotal = statTotal;
    }

    public OwnStatData getOwnStat() {
        return ownStatData;
    }

    public void setOwnStat(OwnStatData ownStatData) {
        this.ownStatData = ownStatData;
    }
}
