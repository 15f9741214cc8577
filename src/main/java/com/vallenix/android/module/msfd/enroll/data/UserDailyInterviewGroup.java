/*
 * Groups a user's interviews for one day with a start and end time and a remaining count. The
 * class declares only getters, so its methods never change this state.
 */
package com.vallenix.android.module.msfd.enroll.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.msfd.home.UserDailyInterview;

import java.util.List;

public class UserDailyInterviewGroup extends BaseData {


    private List<UserDailyInterview> dailyInterviews;

    private long startTime;

    private long endTime;

    private int leftCount;

    public List<UserDailyInterview> getDailyInterviews() {
        return dailyInterviews;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLeftCount() {
        return leftCount;
    }
}
