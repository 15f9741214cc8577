/*
 * Models one exercise task within a lecture: its title, status, time window and time limit, plus a
 * nested Exercise holding the linked tiku record. Exercise carries two possible payloads and uses
 * dataType to choose which one its accessors read. Callers therefore get the prefix, exercise id,
 * course id and score ratio without checking the kind themselves. finishStatusTitle is display
 * text set from outside and is not part of the object's own data.
 */
package com.vallenix.android.ke.lecture.exercise;

import com.vallenix.android.common.data.BaseData;

public class LectureExercise extends BaseData {
    public static final int STATUS_INITIAL = 0;
    public static final int STATUS_UNFINISHED = 1;
    public static final int STATUS_FINISHED = 2;

    private long lectureExerciseTaskId;
    private String title;
    private int status;
    private long startTime;
    private long endTime;
    private boolean timeLimited;
    private int suggestTime;
    private Exercise tikuExercise;

    /**
     * Marked transient so Java serialization skips it; it only holds text set through
     * setFinishStatusTitle.
     */
    private transient CharSequence finishStatusTitle;

    public long getLectureExerciseTaskId() {
        return lectureExerciseTaskId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    public int getSuggestTime() {
        return suggestTime;
    }

    public Exercise getTikuExercise() {
        return tikuExercise;
    }

    public CharSequence getFinishStatusTitle() {
        return finishStatusTitle;
    }

    public void setFinishStatusTitle(CharSequence finishStatusTitle) {
        this.finishStatusTitle = finishStatusTitle;
    }

    /**
     * Each getter checks dataType and that the matching payload is non-null. Any other
     * combination, such as TYPE_SHENLUN with a null shenlunExercise or an unknown dataType, falls
     * through to an empty string or 0.
     */
    public static class Exercise extends BaseData{

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_SHENLUN = 10;

        private int dataType;
        private NormalExercise exercise;
        private ShenlunExercise shenlunExercise;

        public int getDataType() {
            return dataType;
        }

        public String getTikuPrefix() {
            if (dataType == TYPE_NORMAL && exercise != null) {
                return exercise.tikuPrefix;
            }
            if (dataType == TYPE_SHENLUN && shenlunExercise != null) {
                return shenlunExercise.tikuPrefix;
            }
            return "";
        }

        public long getExerciseId(){
            if (dataType == TYPE_NORMAL && exercise != null) {
                return exercise.tikuExerciseId;
            }
            if (dataType == TYPE_SHENLUN && shenlunExercise != null) {
                return shenlunExercise.tikuExerciseId;
            }
            return 0;
        }

        public int getTikuCourseId(){
            if (dataType == TYPE_NORMAL && exercise != null) {
                return exercise.tikuCourseId;
            }
            if (dataType == TYPE_SHENLUN && shenlunExercise != null) {
                return shenlunExercise.tikuCourseId;
            }
            return 0;
        }

        /**
         * For TYPE_NORMAL this returns correctCount/questionCount, e.g. 8 correct of 10 gives 0.8.
         * For TYPE_SHENLUN it returns score/qualifiedScore, e.g. 45 of 60 gives 0.75. A zero
         * denominator or a missing payload returns 0 instead of dividing.
         */
        public float getRatio() {
            if (dataType == TYPE_NORMAL && exercise != null && exercise.questionCount != 0) {
                // Casting before the divide avoids integer division, which would turn 8/10 into 0.
                return (float) exercise.correctCount / exercise.questionCount;
            }
            if (dataType == TYPE_SHENLUN && shenlunExercise != null && shenlunExercise.qualifiedScore != 0) {
                return shenlunExercise.score / shenlunExercise.qualifiedScore;
            }
            return 0;
        }
    }

    /**
     * Fields shared by both payloads; Exercise reads tikuPrefix, tikuExerciseId and tikuCourseId
     * directly rather than through getters.
     */
    @SuppressWarnings("unused")
    public static class TikuExercise extends BaseData{
        public long tikuExerciseId;
        public String tikuPrefix;
        protected int tikuCourseId;
        protected long id;
    }

    @SuppressWarnings({"unused", "NullableProblems"})
    static class NormalExercise extends TikuExercise {
        private long elapsedTime;
        private int questionCount;
        private int correctCount;

        private NormalExercise() {}
    }

    @SuppressWarnings({"unused", "NullableProblems"})
    static class ShenlunExercise extends TikuExercise {
        private long elapsedTime;
        private float qualifiedScore;
        private float score;

        private ShenlunExercise() {}
    }
}
