/*
 * Holds one room's data as read from JSON through Gson: the session record, the participant list
 * and a list of video paths, plus two lookups over the participant list. Both lookups need
 * interviewerList to be non-null.
 */
package com.vallenix.android.module.interview_jams.interview.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterviewRoomInfo extends BaseData {

    public InterviewJam interviewJam;
    /**
     * Filled from the JSON key "roomUsers", not from a key matching the field name.
     */
    @SerializedName("roomUsers")
    public List<Interviewer> interviewerList;
    public List<String> fakeTeacherVideos;


    public static class InterviewJam extends BaseData {
        public static final int INTERVIEW_TYPE_THREE = 2;
        public long id;
        public String title;
        public String subTitle;
        /**
         * Filled from the JSON key "examForm"; a value of 2 makes isThreeStudentMode return true.
         */
        @SerializedName("examForm")
        public int interviewType;

        public boolean isThreeStudentMode() {
            return interviewType == INTERVIEW_TYPE_THREE;
        }
    }

    public static class Interviewer extends BaseData {
        public long userId;
        public long userJamId;
        public int roomIndex;

    }

    /**
     * Scans in list order and returns the first match, so with duplicate user ids the earliest
     * entry wins; returns null when nothing matches.
     */
    public Interviewer getInterviewerByUid(long userId) {
        for (Interviewer interviewer : interviewerList) {
            if (interviewer.userId == userId) {
                return interviewer;
            }
        }
        return null;
    }

    /**
     * The index is a list position, not roomIndex. Only the upper bound is checked, so a negative
     * index throws.
     */
    public Interviewer getInterviewerByIndex(int index) {
        if (index < interviewerList.size()) {
            return interviewerList.get(index);
        }
        return null;
    }
}
