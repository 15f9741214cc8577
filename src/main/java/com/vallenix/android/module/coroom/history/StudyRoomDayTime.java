/*
 * Holds one day of study history: a day timestamp and a list of entries, each pairing a room
 * summary with a user id and a study time. All values are read through getters only.
 */
package com.vallenix.android.module.coroom.history;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class StudyRoomDayTime extends BaseData {
    private long dayTime;
    private List<UserStudyRoom> userStudyRooms;

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Returned as stored, so it is null when no entries were set.
     */
    public List<UserStudyRoom> getUserStudyRooms() {
        return userStudyRooms;
    }

    public static class UserStudyRoom {
        private StudyRoomSummary studyRoom;
        private long userId;
        private long studyTime;

        /**
         * Package-private, so code outside this package cannot create entries directly.
         */
        UserStudyRoom() {}

        public long getStudyTime() {
            return studyTime;
        }

        public StudyRoomSummary getStudyRoom() {
            return studyRoom;
        }

        public long getUserId() {
            return userId;
        }
    }

    /**
     * Also used by StudyReport. ReportActivity shows name and passes startTime and endTime to
     * ZixiTimeFormatter.formatDateTimeRange.
     */
    public static class StudyRoomSummary {
        private long id;
        private long startTime;
        private long endTime;
        private String name;

        public long getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getName() {
            return name;
        }
    }
}
