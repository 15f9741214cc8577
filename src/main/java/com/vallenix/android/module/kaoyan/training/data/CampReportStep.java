/*
 * Models one step of a camp stage report: shared fields for position, identity, name, status,
 * task, type and finish time, plus subclasses that add each kind of payload, from video URL and
 * word counts to exercise scores, review text, template text and a material. Type and status are
 * plain ints compared with the constants here; no subclass sets type, so a step's type and its
 * class both come from whoever builds it.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.List;

import unnamed.CollectionUtils2;

public class CampReportStep extends BaseData {
    /**
     * Step type codes, declared out of numeric order; the values are 1 to 6 and 8 to 10, with 7
     * absent.
     */
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_WORD = 3;
    public static final int TYPE_WORD_EXERCISE = 10;
    public static final int TYPE_TEACHER_REVIEW = 4;
    public static final int TYPE_PAPER_EXERCISE = 1;
    public static final int TYPE_XITI_EXERCISE = 5;
    public static final int TYPE_TEMPLATE = 6;
    public static final int TYPE_SPRINT = 8;
    public static final int TYPE_MATERIAL = 9;

    /**
     * Same three codes as the first three status values of CampStage.
     */
    public static final int STATUS_NOT_OPEN = 0;
    public static final int STATUS_OPEN_NOT_PASSED = 1;
    public static final int STATUS_OPEN_PASSED = 2;

    public CampReportStep() {
    }

    private int showIndex;
    private int stepIndex;

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    /**
     * Any status other than STATUS_NOT_OPEN counts as unlocked, so status 1, status 2 and any
     * unexpected value all return true.
     */
    public boolean isUnLocked(){
        return status != STATUS_NOT_OPEN;
    }

    private int stageId;
    private String name;
    private int status;
    private int taskId;
    private int type;

    public int getStageId() {
        return stageId;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    private long finishedTime;
    public long getFinishedTime() {
        return finishedTime;
    }

    /**
     * Empty at this level; callers still have to handle the two checked exceptions it declares.
     */
    public void complete() throws RequestAbortedException, ApiException {
    }

    public static class VideoStep extends CampReportStep {

        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }
    }

    public static class WordStep extends CampReportStep {

        /**
         * Returned as the stored array, not a copy, so writes through it change this step.
         */
        private int[] questionIds;

        public int[] getQuestionIds() {
            return questionIds;
        }

    }

    public static class WordExerciseStep extends CampReportStep {

        private List<Integer> wordIds;
        private int allWordCnt;
        private int recitedTime;
        private int recitedWordCnt;
        private int curWordCnt;

        public List<Integer> getWordIds() {
            return wordIds;
        }

        public int getAllWordCnt() {
            return allWordCnt;
        }

        public int getRecitedTime() {
            return recitedTime;
        }

        public int getRecitedWordCnt() {
            return recitedWordCnt;
        }

        public int getCurWordCnt() {
            return curWordCnt;
        }
    }

    /**
     * Score fields for an exercise step: current score, its change, the step's right ratio and an
     * average correct ratio, all doubles.
     */
    public static class CommonExerciseStep extends CampReportStep {

        private int exerciseId;
        private double currentScore;
        private double change;
        private double rightRatio;
        private double avgCorrectRatio;

        public int getExerciseId() {
            return exerciseId;
        }

        public double getCurrentScore() {
            return currentScore;
        }

        public double getChange() {
            return change;
        }

        public double getRightRatio() {
            return rightRatio;
        }

        public double getAvgCorrectRatio() {
            return avgCorrectRatio;
        }
    }

    /**
     * Adds no members; it differs from CommonExerciseStep only as a separate class, for example in
     * instanceof checks.
     */
    public static class PaperExerciseStep extends CommonExerciseStep {
    }


    public static class TeacherStep extends CampReportStep {

        private String review;
        private String summary;
        /**
         * expand is the one mutable field in TeacherStep and in TemplateStep, changed through its
         * setter.
         */
        private boolean expand;

        public String getReview() {
            return review;
        }

        public String getSummary() {
            return summary;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }

    public static class TemplateStep extends CampReportStep {
        private String[] contents;
        private boolean expand;

        public String getContent() {
            // Joins contents with no separator, so ["ab", "cd"] gives "abcd"; a contents array
            // that CollectionUtils2 reports empty gives "", and StringBuilder appends a null
            // element as the text null.
            if (CollectionUtils2.isEmpty(contents)) return "";
            StringBuilder content = new StringBuilder();
            for (String c : contents) {
                content.append(c);
            }
            return content.toString();
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }

    /**
     * Not a step itself: it extends BaseData and is held by MaterialStep as its payload.
     */
    public static class TaskMaterial extends BaseData {
        private String name;
        private int size;
        private String url;
        private int materialType;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getMaterialType() {
            return materialType;
        }

        public int getSize() {
            return size;
        }
    }

    public static class MaterialStep extends CampReportStep {
        private TaskMaterial material;

        public TaskMaterial getMaterial() {
            return material;
        }
    }
}
