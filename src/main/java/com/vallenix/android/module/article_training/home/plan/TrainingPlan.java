/*
 * Read-only model of a training plan as a three-level tree: a plan holds phases, each phase holds
 * tasks, and each task holds steps. None of these classes has a setter or constructor, so each
 * field keeps its Java default unless it is filled from outside them. Every list getter returns
 * the stored list itself, not a copy: it is null if never set, and a caller's edits show up in the
 * model.
 */
package com.vallenix.android.module.article_training.home.plan;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class TrainingPlan extends BaseData {

    private long id;

    private String title;

    private int validStatus;

    private List<PlanPhase> phases;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public List<PlanPhase> getPhases() {
        return phases;
    }

    public static class PlanPhase extends BaseData {

        private long id;

        private String title;

        /**
         * Both day-time values are returned exactly as stored, and nothing here checks that start
         * comes before end.
         */
        private long startDayTime;

        private long endDayTime;

        private List<PlanTask> tasks;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public long getStartDayTime() {
            return startDayTime;
        }

        public long getEndDayTime() {
            return endDayTime;
        }

        public List<PlanTask> getTasks() {
            return tasks;
        }
    }

    public static class PlanTask extends BaseData {

        private long id;

        private String title;

        /**
         * stepCount and finishCount are separate stored numbers. They are not derived from the
         * steps list, and nothing here keeps them consistent with it or with each other.
         */
        private int stepCount;

        private int finishCount;

        private int userStatus;

        private List<PlanStep> steps;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getStepCount() {
            return stepCount;
        }

        public int getFinishCount() {
            return finishCount;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public List<PlanStep> getSteps() {
            return steps;
        }
    }

    public static class PlanStep extends BaseData {

        private long id;

        private String highlight;

        private String remark;

        private long suggestTime;

        public long getId() {
            return id;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getRemark() {
            return remark;
        }

        public long getSuggestTime() {
            return suggestTime;
        }
    }
}
