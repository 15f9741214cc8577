/*
 * One calendar day's entry, returned in lists by record for a year-month and by currentWeekRecord.
 * It has getters only.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;

public class DayRecord extends BaseData {
    private String date;
    private int dayOfMonth;
    private boolean hasAward;
    private int weekDay;
    /**
     * Sign state is an int while the award flag is a boolean, so callers compare hasSign with
     * numbers instead of testing it as a flag.
     */
    private int hasSign;

    public String getDate() {
        return date;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public boolean getHasAward() {
        return hasAward;
    }

    public int getHasSign() {
        return hasSign;
    }

    public int getWeekDay() {
        return weekDay;
    }
}
