/*
 * Gson-mapped data for one evaluation: its per-subject progress, its exercises and the teacher
 * suggestions. EvaluationActivity receives it from the API and hands it to the list adapter. The
 * nested subject objects are reduced to their titles by getters, which return an empty string when
 * a subject is absent.
 */
package com.vallenix.android.module.jingpinban.evaluation.home;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.common.Task;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvaluationDetail extends BaseData {
    private long id;
    private String title;
    private String brief;
    /**
     * Raw status code; only the value 10 counts as having a report, as checked in isHasReport.
     */
    private int reportStatus;

    private List<SubjectEvaluation> subjectEvaluations;

    private List<EvaluationSuggest> evaluationSuggests;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public boolean isHasReport() {
        // Any other value, including the default 0 when the field is absent from the JSON, reads
        // as no report.
        return reportStatus == 10;
    }

    public List<SubjectEvaluation> getSubjectEvaluations() {
        return subjectEvaluations;
    }

    public List<EvaluationSuggest> getEvaluationSuggests() {
        return evaluationSuggests;
    }

    /**
     * Progress for one subject, given as finishCount out of totalCount, together with that
     * subject's exercises.
     */
    public static class SubjectEvaluation extends BaseData {
        private Subject subject;
        private int totalCount;
        private int finishCount;

        private List<EvaluationExercise> evaluationExercises;

        public List<EvaluationExercise> getEvaluationExercises() {
            return evaluationExercises;
        }

        public int getFinishCount() {
            return finishCount;
        }

        public String getTitle() {
            // A null subject gives "" rather than null, so callers can use the title directly.
            return subject == null ? "" : subject.title;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    public static class EvaluationExercise extends Task.TikuExercise {
        private String title;
        private String subTitle;
        private int answerStatus;

        public boolean isFinished() {
            // Only answerStatus 2 counts as finished; any other value, including the default 0,
            // counts as unfinished.
            return answerStatus == 2;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class EvaluationSuggest extends BaseData {
        private Subject subject;
        private String suggest;
        /**
         * Filled from the JSON key teacherDetailVO rather than the field name.
         */
        @SerializedName("teacherDetailVO")
        private Teacher teacher;

        public String getTitle() {
            return subject == null ? "" : subject.title;
        }

        public String getSuggest() {
            return suggest;
        }

        public Teacher getTeacher() {
            return teacher;
        }
    }

    /**
     * Its fields are read directly by the enclosing classes' getTitle methods; id is not read
     * anywhere in these classes.
     */
    public static class Subject extends BaseData {
        private int id;
        private String title;

    }
}
