/*
 * One choice in the list from planOptions for a wordbook, where currentOption marks the one in
 * force. Its two daily counts match the parameters of changePlan, so a chosen option can be
 * applied by passing them there.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;

public class StudyPlanOption extends BaseData {
    private boolean currentOption;
    private int eachDayWordCnt;
    private int eachDayReviewWordCnt;
    /**
     * endDate is a string and surplusDay an int, and nothing here derives one from the other.
     */
    private String endDate;
    private int surplusDay;

    public boolean isCurrentOption() {
        return currentOption;
    }

    public int getEachDayWordCnt() {
        return eachDayWordCnt;
    }

    public int getEachDayReviewWordCnt() {
        return eachDayReviewWordCnt;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getSurplusDay() {
        return surplusDay;
    }
}
