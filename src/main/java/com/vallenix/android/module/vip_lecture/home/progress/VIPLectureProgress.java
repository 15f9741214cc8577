/*
 * Holds a lecture's progress as a tree: an optional evaluation, then phases, each with subjects,
 * each with daily plans. Every level extends BaseData and exposes getters. The only setters are
 * the phase and subject ids on PhaseSubject and DailyPlan, so the progress activity can copy
 * parent ids down while it flattens the tree into list rows.
 */
package com.vallenix.android.module.vip_lecture.home.progress;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip_lecture.home.data.Subject;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluation;

import java.util.List;

public class VIPLectureProgress extends BaseData {

    private long userLectureId;
    /**
     * When null, the progress list has no evaluation row and starts with the first phase.
     */
    private VIPLectureEvaluation evaluation;
    private List<Phase> phases;

    public long getUserLectureId() {
        return userLectureId;
    }

    public VIPLectureEvaluation getEvaluation() {
        return evaluation;
    }

    public List<Phase> getPhases() {
        return phases;
    }

    public static class Phase extends BaseData {
        private long phaseId;
        private String title;
        private List<PhaseSubject> subjects;

        public long getPhaseId() {
            return phaseId;
        }

        public String getTitle() {
            return title;
        }

        public List<PhaseSubject> getSubjects() {
            return subjects;
        }
    }

    public static class PhaseSubject extends BaseData {
        private Subject subject;
        private List<DailyPlan> dailyPlans;

        /**
         * Set by the activity's buildItems from the owning Phase, so a tap on this subject row can
         * route to that phase.
         */
        private long phaseId;

        public Subject getSubject() {
            return subject;
        }

        public List<DailyPlan> getDailyPlans() {
            return dailyPlans;
        }
        public long getPhaseId() {
            return phaseId;
        }

        public void setPhaseId(long phaseId) {
            this.phaseId = phaseId;
        }
    }

    public static class DailyPlan extends BaseData {
        private long planId;
        private String title;
        private int status;
        /**
         * phaseId and subjectId are filled in by buildItems from the enclosing phase and subject;
         * subjectId is 0 when that subject is null.
         */
        private long phaseId;
        private long subjectId;
        private int finishedCount;
        private int totalCount;
        private long startTime;

        public long getPlanId() {
            return planId;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public int getFinishedCount() {
            return finishedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getPhaseId() {
            return phaseId;
        }

        public void setPhaseId(long phaseId) {
            this.phaseId = phaseId;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(long subjectId) {
            this.subjectId = subjectId;
        }
    }
}
