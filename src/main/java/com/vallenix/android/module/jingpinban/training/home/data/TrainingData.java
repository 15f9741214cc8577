/*
 * Models a training plan's server data: the plan itself, a suggestion text, a teacher and an
 * ordered list of steps, each with a status and a step detail whose type is one of the TYPE_
 * constants. Each step keeps two raw JSON payloads and turns them into typed objects only when
 * asked. getInfo reads the detail's payload, getStatistic reads the step's own payload, and both
 * choose the target class from the detail's type. The parsed results are held in transient fields,
 * so Gson leaves them out and they act as per-instance caches.
 */
package com.vallenix.android.module.jingpinban.training.home.data;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.training.record.data.ExerciseRecord;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import unnamed.JsonUtils3;

public class TrainingData extends BaseData {
    /**
     * Step types read from TrainingStepDetail.type; they decide which class getInfo and
     * getStatistic parse into.
     */
    public final static int TYPE_EXPLANATION = 1;
    public final static int TYPE_EXERCISE = 2;
    public final static int TYPE_SUMMARY = 3;

    private long id;

    private Training training;
    private String suggest;
    private Teacher teacher;

    private ArrayList<TrainingStep> steps;

    public long getId() {
        return id;
    }

    public Training getTraining() {
        return training;
    }

    public String getSuggest() {
        return suggest;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public ArrayList<TrainingStep> getSteps() {
        return steps;
    }

    public static class Training extends BaseData {
        /**
         * Possible values of questionRule; nothing in this class branches on them.
         */
        public final static int QUESTION_RULE_NORMAL = 1;
        public final static int QUESTION_RULE_YANYU_WORD = 2;

        private long id;
        private String title;
        private int questionRule;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getQuestionRule() {
            return questionRule;
        }
    }

    public static class TrainingStep extends BaseData {
        public final static int STATUS_LOCKED = 1;
        public final static int STATUS_PROCESSING = 5;
        public final static int STATUS_FINISHED = 10;


        private long id;
        private int status;
        private String statusTitle;
        private TrainingStepDetail trainingStep;
        /**
         * Raw statistic JSON for this step, separate from the detail's payload that getInfo uses.
         */
        private JsonElement payload;

        /**
         * Lazy caches for getInfo and getStatistic; being transient, Gson neither reads nor writes
         * them.
         */
        private transient Object info;
        private transient Object statistic;

        public long getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusTitle() {
            return statusTitle;
        }

        public TrainingStepDetail getTrainingStep() {
            return trainingStep;
        }

        /**
         * Returns the cached result when present; otherwise parses payload into ExerciseData for
         * TYPE_EXERCISE or SummaryData for TYPE_SUMMARY and caches it. A missing payload or
         * detail, or any other type such as TYPE_EXPLANATION, returns null and caches nothing, so
         * later calls repeat the checks.
         */
        public Object getStatistic() {
            if (statistic != null) {
                return statistic;
            }
            if (payload == null || trainingStep == null) {
                return statistic;
            }
            switch (getTrainingStep().getType()) {
                case TYPE_EXERCISE:
                    statistic = JsonUtils3.fromJson(payload.toString(), ExerciseData.class);
                    break;
                case TYPE_SUMMARY:
                    statistic = JsonUtils3.fromJson(payload.toString(), SummaryData.class);
                    break;
            }
            return statistic;
        }

        /**
         * Same lazy pattern as getStatistic but over the detail's payload: TYPE_EXERCISE yields
         * TrainingTypeExercise, TYPE_EXPLANATION yields TrainingTypeExplain, and TYPE_SUMMARY or
         * any other type gives null.
         */
        public Object getInfo() {
            if (info != null) {
                return info;
            }
            if (trainingStep == null || trainingStep.getPayload() == null) {
                return info;
            }
            switch (getTrainingStep().getType()) {
                case TYPE_EXERCISE:
                    info = JsonUtils3.fromJson(trainingStep.getPayload().toString(), TrainingTypeExercise.class);
                    break;
                case TYPE_EXPLANATION:
                    info = JsonUtils3.fromJson(trainingStep.getPayload().toString(), TrainingTypeExplain.class);
                    break;
            }
            return info;
        }
    }

    public static class TrainingStepDetail extends BaseData {
        private long id;
        private String title;
        private int type;

        private JsonElement payload;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public JsonElement getPayload() {
            return payload;
        }
    }

    public static class TrainingTypeExplain extends BaseData {
        private String textExplanation;
        private String videoExplanation;

        public String getTextExplanation() {
            return textExplanation;
        }

        public String getVideoExplanation() {
            return videoExplanation;
        }
    }

    public static class TrainingTypeExercise extends BaseData {
        private String standardRequire;

        public String getStandardRequire() {
            return standardRequire;
        }
    }

    public static class SummaryData extends BaseData {
        private String shareId;
        private float highestCorrectRatio;
        private int totalQuestionCount;
        private long exerciseTime;

        public String getShareId() {
            return shareId;
        }

        public float getHighestCorrectRatio() {
            return highestCorrectRatio;
        }

        public int getTotalQuestionCount() {
            return totalQuestionCount;
        }

        public long getExerciseTime() {
            return exerciseTime;
        }
    }

    public static class ExerciseData extends BaseData {
        private int answerStatus;

        private ExerciseRecord.Exercise latestExercise;

        public ExerciseRecord.Exercise getData() {
            return latestExercise;
        }

        /**
         * True only when answerStatus equals 2; every other value, including the default 0 when
         * the field is absent, gives false.
         */
        public boolean createExercise() {
            return answerStatus == 2;
        }
    }
}
