package com.vallenix.android.uni.feature.interviewTraining.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's interview training; its weekly sessions are listed for replay.
 */
public class MyInterview extends BaseData {

    /** One week's interview session in the replay list. */
    public static class WeeklyInterviewEntity extends BaseData {
        private long id;
        private String title;
        private String kePrefix;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /** The course prefix of the lecture's replay list route. */
        public String getKePrefix() {
            return kePrefix;
        }
    }
}
