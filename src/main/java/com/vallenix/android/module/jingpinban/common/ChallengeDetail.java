/*
 * Gson-mapped details of a challenge: its prime challenge, the rankings, the user's own rank,
 * elapsed time, completion status and the exercise to open.
 */
package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChallengeDetail extends BaseData {

    public static class Exercise extends BaseData {

        public static final int EXERCISE_TYPE_MATH = 1;
        public static final int EXERCISE_TYPE_TI = 2;

        /**
         * Read from the JSON key sheetSource; EXERCISE_TYPE_MATH and EXERCISE_TYPE_TI are the
         * values defined for it.
         */
        @SerializedName("sheetSource")
        public int exerciseType;
        public String tikuPrefix;
        public long tikuExerciseId;
        public int tikuCourseId;
    }

    public static class Challenge extends BaseData {

        private long id;

        private String title;

        private String ruleDesc;

        public long getId() {
            return id;
        }

        /**
         * Title and rule text never come back null, so callers can use them directly.
         */
        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getRuleDesc() {
            return ruleDesc == null ? "" : ruleDesc;
        }
    }

    private int id;
    private Challenge primeChallenge;
    private int primeLectureId;
    private int finishedCount;
    private List<ChallengeRank> ranks;
    /**
     * Stored in milliseconds under the JSON key elapsedTime; getElapsedSeconds converts it.
     */
    @SerializedName("elapsedTime")
    private int elapsedMilliseconds;
    private ChallengeRank userRank;
    private long startTime;
    // 2-已结束
    private int status;
    public Exercise exercise;

    public int getId() {
        return id;
    }


    public int getPrimeLectureId() {
        return primeLectureId;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    /**
     * Only status 2 counts as complete; any other value, including 0 when the field is absent,
     * gives false.
     */
    public boolean isComplete() {
        return status == 2;
    }

    public Challenge getPrimeChallenge() {
        return primeChallenge;
    }

    public ChallengeRank getUserRank() {
        return userRank;
    }

    public List<ChallengeRank> getRanks() {
        return ranks;
    }

    /**
     * Integer division already truncates, so 2999 ms gives 2 and 999 ms gives 0.
     */
    public int getElapsedSeconds() {
        return (int) Math.floor(elapsedMilliseconds / 1000);
    }
}
