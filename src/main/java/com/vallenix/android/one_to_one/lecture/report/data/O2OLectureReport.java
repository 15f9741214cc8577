/*
 * Holds one lecture report as read-only data: a lecture id and name, the user shown on it, an
 * optional score block with changes, overall completion figures, per-subject statistics, a share
 * id and pre-evaluations. Three nested types group the user, the score with its differences, and
 * one subject's counts. No constructor or setter assigns any field, so values must be filled in
 * from outside the class, and a field left unset keeps the Java default of 0 or null. The panel
 * reads the user, score block and completion fields; the rest are reachable only through their
 * getters.
 */
package com.vallenix.android.one_to_one.lecture.report.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.home.SubjectSet;
import com.vallenix.android.one_to_one.lecture.detail.SystemLecture;

import java.util.List;

public class O2OLectureReport extends BaseData {
    private long userLectureId;
    private String lectureName;

    /**
     * The panel dereferences this without a null check, so a report without a user cannot be
     * bound.
     */
    private UserInfo user;
    /**
     * May be null, and the panel then hides its score area.
     */
    private ScoreWithDiff scoreWithDiff;

    /**
     * A fraction of completion; the panel multiplies it by 100 for display, so 0.5 shows as 50.
     */
    private float finishRatio;
    /**
     * Whole seconds, kept as long here, while the per-subject second counts below are int.
     */
    private long finishLiveEpisodeSecond;
    private long finishLearningSecond;

    /**
     * Lists are not initialised in this class, so both lists may be null.
     */
    private List<SubjectStatReport> subjectStatReports;
    private String shareId;
    private List<SystemLecture.PreEvaluation> preEvaluations;

    public long getUserLectureId() {
        return userLectureId;
    }

    public String getLectureName() {
        return lectureName;
    }

    public UserInfo getUser() {
        return user;
    }

    public ScoreWithDiff getScoreWithDiff() {
        return scoreWithDiff;
    }

    public float getFinishRatio() {
        return finishRatio;
    }

    public long getFinishLiveEpisodeSecond() {
        return finishLiveEpisodeSecond;
    }

    public long getFinishLearningSecond() {
        return finishLearningSecond;
    }

    public List<SubjectStatReport> getSubjectStatReports() {
        return subjectStatReports;
    }

    public String getShareId() {
        return shareId;
    }

    public List<SystemLecture.PreEvaluation> getPreEvaluations() {
        return preEvaluations;
    }

    /**
     * The panel reads nickName and avatarUrl, passing avatarUrl through One2OneImageUrls before
     * loading it.
     */
    public static class UserInfo extends BaseData {
        private long id;
        private String nickName;
        private String avatarUrl;

        public long getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }

    public static class ScoreWithDiff extends BaseData {
        /**
         * The panel divides this by 100 for the gauge fill, so a value of 100 fills the ring.
         */
        private float forecastScore;
        private float forecastScoreChange;
        /**
         * A fraction such as 0.856; the panel shows it as 85.6 with a percent sign and uses the
         * raw value as the ring fill.
         */
        private float correctRatio;
        /**
         * Also a fraction, so the panel turns 0.05 into a change of 5.
         */
        private float correctRatioChange;

        public float getForecastScore() {
            return forecastScore;
        }

        public float getForecastScoreChange() {
            return forecastScoreChange;
        }

        public float getCorrectRatio() {
            return correctRatio;
        }

        public float getCorrectRatioChange() {
            return correctRatioChange;
        }
    }

    /**
     * Most figures come as finish and total pairs, grouped by plan, module, live episodes, base
     * theory, exercises and materials; this class only stores them, so a reader computing a ratio
     * has to handle a total of 0.
     */
    public static class SubjectStatReport extends BaseData {
        private String title;
        private SubjectSet.Subject subject;
        /**
         * Exposed as a raw int; this class defines no named values for it.
         */
        private int dataType;

        private int finishPlanCount;
        private int totalPlanCount;
        private int finishModuleCount;
        private int totalModuleCount;
        private int finishLiveEpisodeSecond;
        private int totalLiveEpisodeSecond;

        private int totalBaseTheoryCount;
        private int finishBaseTheoryCount;
        private int totalBaseTheoryModuleCount;
        private int finishBaseTheoryModuleCount;

        private int finishExerciseModuleCount;
        private int totalExerciseModuleCount;
        private int finishExerciseQuestionCount;
        private int totalExerciseQuestionCount;
        private float correctRatio;

        private int finishMaterialModuleCount;
        private int totalMaterialModuleCount;
        private int finishMaterialCount;
        private int totalMaterialCount;

        public String getTitle() {
            return title;
        }

        public int getDataType() {
            return dataType;
        }

        public int getFinishPlanCount() {
            return finishPlanCount;
        }

        public int getTotalPlanCount() {
            return totalPlanCount;
        }

        public int getFinishModuleCount() {
            return finishModuleCount;
        }

        public int getTotalModuleCount() {
            return totalModuleCount;
        }

        public int getFinishLiveEpisodeSecond() {
            return finishLiveEpisodeSecond;
        }

        public int getTotalLiveEpisodeSecond() {
            return totalLiveEpisodeSecond;
        }

        public int getTotalBaseTheoryCount() {
            return totalBaseTheoryCount;
        }

        public int getFinishBaseTheoryCount() {
            return finishBaseTheoryCount;
        }

        public int getTotalBaseTheoryModuleCount() {
            return totalBaseTheoryModuleCount;
        }

        public int getFinishBaseTheoryModuleCount() {
            return finishBaseTheoryModuleCount;
        }

        public int getFinishExerciseModuleCount() {
            return finishExerciseModuleCount;
        }

        public int getTotalExerciseModuleCount() {
            return totalExerciseModuleCount;
        }

        public int getFinishExerciseQuestionCount() {
            return finishExerciseQuestionCount;
        }

        public int getTotalExerciseQuestionCount() {
            return totalExerciseQuestionCount;
        }

        public float getCorrectRatio() {
            return correctRatio;
        }

        public int getFinishMaterialModuleCount() {
            return finishMaterialModuleCount;
        }

        public int getTotalMaterialModuleCount() {
            return totalMaterialModuleCount;
        }

        public int getFinishMaterialCount() {
            return finishMaterialCount;
        }

        public int getTotalMaterialCount() {
            return totalMaterialCount;
        }

        public SubjectSet.Subject getSubject() {
            return subject;
        }
    }
}
