/*
 * Bundles a user's study summary for a lecture: forecast points, task progress and extra-lecture
 * watch counts, each in its own nested holder. The outer getters return these nested objects as
 * stored, so any of them stays null if never assigned.
 */
package com.vallenix.android.module.vip_lecture.home.data;

import com.vallenix.android.common.data.BaseData;

public class UserStudyInfo extends BaseData {
    private UserForecast userForecast;
    private TaskProgress taskProgress;
    private ExtraLecture extraLecture;

    public TaskProgress getTaskProgress() {
        return taskProgress;
    }

    public UserForecast getUserForecast() {
        return userForecast;
    }

    public ExtraLecture getExtraLecture() {
        return extraLecture;
    }

    /**
     * completedCount and totalCount are independent ints; nothing here keeps completedCount at or
     * below totalCount or guards against a total of 0.
     */
    public static class TaskProgress extends BaseData {
        private int completedCount;
        private int totalCount;

        public int getCompletedCount() {
            return completedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    public static class ExtraLecture extends BaseData {
        private long extraLectureId;
        private int totalCount;
        private int watchedCount;

        public long getExtraLectureId() {
            return extraLectureId;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getWatchedCount() {
            return watchedCount;
        }
    }

    /**
     * forecastPoint and deltaPoint are stored separately; no sum or difference is computed from
     * them here.
     */
    public static class UserForecast extends BaseData {
        private double forecastPoint;
        private double deltaPoint;

        public double getForecastPoint() {
            return forecastPoint;
        }

        public double getDeltaPoint() {
            return deltaPoint;
        }
    }
}
