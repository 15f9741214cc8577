/*
 * Describes one exercise a user has in a lecture, with nested types for a manual-review report and
 * for tiku details. UserExercise points to a TikuExercise, which holds a dataType code next to an
 * XingceExercise field and a ShenlunExercise field; nothing here chooses between them by dataType.
 * Every class offers getters only, so any nested object that is never assigned stays null and
 * numbers keep their zero defaults.
 */
package com.vallenix.android.module.vip_lecture.home.data;

import com.vallenix.android.common.data.BaseData;

public class UserExercise extends BaseData {
    private long exerciseId;
    private int status;
    private String title;
    private int questionCount;
    private long time;

    private boolean timed;
    private boolean manualReviewed;

    /**
     * Returned as stored, so it can be null; callers reading getExercise or getShenlunExercise
     * through it must check it first.
     */
    private TikuExercise tikuExercise;
    private ManualReviewExerciseReport manualReviewReport;

    public long getExerciseId() {
        return exerciseId;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public long getTime() {
        return time;
    }

    public boolean isTimed() {
        return timed;
    }

    public boolean isManualReviewed() {
        return manualReviewed;
    }

    public TikuExercise getTikuExercise() {
        return tikuExercise;
    }

    public ManualReviewExerciseReport getManualReviewReport() {
        return manualReviewReport;
    }

    /**
     * Review result for a manually reviewed exercise; score is kept next to dfullMark as stored,
     * with no scaling or ratio computed here.
     */
    public static class ManualReviewExerciseReport extends BaseData {
        private double score;
        private double dfullMark;
        private int coachStatus;


        /**
         * True only when coachStatus equals 1; the default 0 and every other value, such as 2,
         * count as not reviewed.
         */
        public boolean isReviewed() {
            return coachStatus == 1;
        }

        public double getScore() {
            return score;
        }

        public double getDfullMark() {
            return dfullMark;
        }
    }


    /**
     * Groups the two payload fields with dataType; both getters return whatever was stored, so
     * either payload can be null.
     */
    public static class TikuExercise extends BaseData {
        private int dataType;
        private XingceExercise exercise;
        private ShenlunExercise shenlunExercise;

        public int getDataType() {
            return dataType;
        }

        public XingceExercise getExercise() {
            return exercise;
        }

        public ShenlunExercise getShenlunExercise() {
            return shenlunExercise;
        }
    }

    /**
     * Count-based result: correctCount out of questionCount, for example 18 of 20, plus
     * elapsedTime and the tiku course, exercise and prefix values.
     */
    public static class XingceExercise extends BaseData {
        private long id;
        private long elapsedTime;
        private int correctCount;
        private int questionCount;
        private int tikuCourseId;
        private long tikuExerciseId;
        private String tikuPrefix;

        public long getId() {
            return id;
        }

        public long getElapsedTime() {
            return elapsedTime;
        }

        public int getCorrectCount() {
            return correctCount;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public int getTikuCourseId() {
            return tikuCourseId;
        }

        public long getTikuExerciseId() {
            return tikuExerciseId;
        }

        public String getTikuPrefix() {
            return tikuPrefix;
        }
    }

    /**
     * Score-based counterpart of XingceExercise; score and qualifiedScore are doubles, and no
     * comparison between them is made here.
     */
    public static class ShenlunExercise extends BaseData {
        private long id;
        private long elapsedTime;
        private double qualifiedScore;
        private double score;
        private int tikuCourseId;
        private long tikuExerciseId;
        private String tikuPrefix;

        public long getId() {
            return id;
        }

        public long getElapsedTime() {
            return elapsedTime;
        }

        public double getQualifiedScore() {
            return qualifiedScore;
        }

        public double getScore() {
            return score;
        }

        public int getTikuCourseId() {
            return tikuCourseId;
        }

        public long getTikuExerciseId() {
            return tikuExerciseId;
        }

        public String getTikuPrefix() {
            return tikuPrefix;
        }
    }
}
