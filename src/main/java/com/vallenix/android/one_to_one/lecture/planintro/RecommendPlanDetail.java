/*
 * Read-only response model for a recommended plan, extending the reservation's plan type with a
 * recommendation reason, plan emphasis counts and a basic report. All fields are private with
 * getters only, and nothing in these classes assigns them. PlanIntroActivity reads
 * BasicReport.getTikuPrefix to choose the adapter's rows and build the learn-more route, and the
 * adapter passes the whole report to its section binders.
 */
package com.vallenix.android.one_to_one.lecture.planintro;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.detail.reservation.ReservationDetail;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;

public class RecommendPlanDetail extends ReservationDetail.RecommendPlan {
    private String recommendReason;

    private PlanEmphasises planEmphasises;
    private BasicReport basicReport;

    public String getRecommendReason() {
        return recommendReason;
    }

    public PlanEmphasises getPlanEmphasises() {
        return planEmphasises;
    }

    public BasicReport getBasicReport() {
        return basicReport;
    }

    /**
     * Four integer counts summarising the plan's contents; each is 0 when it was never assigned.
     */
    public static class PlanEmphasises extends BaseData {
        private int keypointCount;

        private int one2oneHourCount;

        private int taskCount;

        private int theoryEpisodeCount;

        public int getKeypointCount() {
            return keypointCount;
        }

        public int getOne2oneHourCount() {
            return one2oneHourCount;
        }

        public int getTaskCount() {
            return taskCount;
        }

        public int getTheoryEpisodeCount() {
            return theoryEpisodeCount;
        }
    }

    /**
     * Statistics behind the plan. PlanIntroActivity uses tikuPrefix as the subject prefix in
     * routes and in choosing rows. Ratios and the forecast score are floats whose range nothing
     * here fixes.
     */
    public static class BasicReport extends BaseData {
        private String tikuPrefix;
        private String suggest;
        private int answerCount;
        private float correctRatio;
        private int dataType;
        private float forecastScore;
        private int questionCount;
        private Quiz quiz;
        private O2OSubject subject;
        private float targetCorrectRatio;

        public String getTikuPrefix() {
            return tikuPrefix;
        }

        public String getSuggest() {
            return suggest;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public float getCorrectRatio() {
            return correctRatio;
        }

        public int getDataType() {
            return dataType;
        }

        public float getForecastScore() {
            return forecastScore;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public Quiz getQuiz() {
            return quiz;
        }

        public O2OSubject getSubject() {
            return subject;
        }

        public float getTargetCorrectRatio() {
            return targetCorrectRatio;
        }
    }
}
