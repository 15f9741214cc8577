/*
 * Holds the interview home data: the course prefix that the screens put into route URLs, the live
 * and upcoming daily interviews for the lives tab, and the weekly entry for the banner. It is
 * Serializable, and so is its nested entry class.
 */
package com.vallenix.android.module.msfd.home;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InterviewInfo extends BaseData implements Serializable {

    /**
     * Gson reads this field from either the kePrefix or the coursePrefix JSON name and writes it
     * back as kePrefix.
     */
    @SerializedName(value = "kePrefix", alternate = "coursePrefix")
    private String keCourse;

    private List<UserDailyInterview> liveDailyInterviews;

    private List<UserDailyInterview> upcomingDailyInterviews;

    private WeeklyInterviewEntry weeklyInterviewEntry;

    public String getKeCourse() {
        return keCourse;
    }

    public List<UserDailyInterview> getLiveDailyInterviews() {
        return liveDailyInterviews;
    }

    public List<UserDailyInterview> getUpcomingDailyInterviews() {
        return upcomingDailyInterviews;
    }

    public WeeklyInterviewEntry getWeeklyInterviewEntry() {
        return weeklyInterviewEntry;
    }


    /**
     * The weekly enroll banner: title, subtitle, enroll time text, enrolled count and whether
     * enrollment is open. MsfdHomeActivity uses the open flag to pick the button text, color and
     * click behaviour.
     */
    static class WeeklyInterviewEntry extends BaseData implements Serializable {

        private int weeklyInterviewId;

        private String title;

        private String subTitle;

        private boolean entryOpened;

        private String enrollTime;

        private int enrolledCount;

        public int getWeeklyInterviewId() {
            return weeklyInterviewId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public boolean isEntryOpened() {
            return entryOpened;
        }

        public String getEnrollTime() {
            return enrollTime;
        }

        public int getEnrolledCount() {
            return enrolledCount;
        }
    }
}
