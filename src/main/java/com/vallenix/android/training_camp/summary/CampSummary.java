package com.vallenix.android.training_camp.summary;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A camp level's summary: the level's exercise, its share picture and the steps the user goes
 * through after it (report, video, warm-up and extended exercises, teacher's words, news).
 * The course fields are not in the answer; {@link CampSummaryUtils#setupCourse} sets them.
 */
public class CampSummary extends BaseData {

    /** What kind of paper the level's exercise is ({@link CampSummaryUtils.ExerciseInfo}). */
    public static class CampSummarySpec extends BaseData {
        private int exerciseType;

        public int getExerciseType() {
            return exerciseType;
        }
    }

    private String name;
    private long exerciseId;
    private boolean exerciseFinished;
    private String shareUrl;
    private int stepPendingToOpen;
    private List<CampReportStep> steps;
    private CampSummarySpec campSummarySpec;

    private transient String coursePrefix;
    private transient int courseId;
    private transient int productId;

    public String getName() {
        return name;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public boolean isExerciseFinished() {
        return exerciseFinished;
    }

    public void setExerciseFinished(boolean exerciseFinished) {
        this.exerciseFinished = exerciseFinished;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getStepPendingToOpen() {
        return stepPendingToOpen;
    }

    public void setStepPendingToOpen(int stepPendingToOpen) {
        this.stepPendingToOpen = stepPendingToOpen;
    }

    public List<CampReportStep> getSteps() {
        return steps;
    }

    /** Never null: an answer without a spec counts as a normal paper. */
    public CampSummarySpec getCampSummarySpec() {
        if (campSummarySpec == null) {
            campSummarySpec = new CampSummarySpec();
        }
        return campSummarySpec;
    }

    public void setCourse(String coursePrefix, int courseId, int productId) {
        this.coursePrefix = coursePrefix;
        this.courseId = courseId;
        this.productId = productId;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getProductId() {
        return productId;
    }
}
