/*
 * Summary returned by signInfo: an activity status code, whether today is signed, total days and
 * total learned words. It has getters only, and every field keeps its Java default of 0 or false
 * until assigned.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;

public class SignInfo extends BaseData {

    private int activityStatus;
    private boolean todaySigned;
    private int totalDays;
    private int totalLearnedWordCount;

    public int getActivityStatus() {
        return activityStatus;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public int getTotalLearnedWordCount() {
        return totalLearnedWordCount;
    }
}
