/*
 * Describes one user's weekly interview: an id, a start and end time, the list of daily group
 * summaries and the daily group currently in view. Only the summaries list has a setter, so
 * callers can replace it while the other fields stay as they were received.
 */
package com.vallenix.android.module.msfd.enroll.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class UserWeeklyInterviewDetail extends BaseData {

    private int id;

    private long startTime;

    private long endTime;

    private List<DailyInterviewGroupSummary> dailyInterviewGroupSummaries;

    private UserDailyInterviewGroup currentDailyInterviewGroup;

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<DailyInterviewGroupSummary> getDailyInterviewGroupSummaries() {
        return dailyInterviewGroupSummaries;
    }

    public void setDailyInterviewGroupSummaries(List<DailyInterviewGroupSummary> dailyInterviewGroupSummaries) {
        this.dailyInterviewGroupSummaries = dailyInterviewGroupSummaries;
    }

    public UserDailyInterviewGroup getCurrentDailyInterviewGroup() {
        return currentDailyInterviewGroup;
    }
}
