/*
 * Models a lecture evaluation as a tree: the evaluation holds SubjectEvaluation entries, each
 * holding Module entries, and each Module may point to a UserExercise.
 * VIPLectureEvaluationFragment builds one view per SubjectEvaluation and passes evaluationId,
 * subjectEvaluationId and the tapped Module to the router. The finished and total counts at each
 * level are stored as given, not derived from the lists.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_evaluation;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip_lecture.home.data.UserExercise;

import java.util.List;

public class VIPLectureEvaluation extends BaseData {
    private String title;
    private String welcomeWords;
    private int status;
    private int totalCount;
    private int finishedCount;
    private long evaluationId;
    /**
     * The fragment loops over this list directly, so it must be non-null when an evaluation is
     * shown; an empty list yields no subject views.
     */
    private List<SubjectEvaluation> subjectEvaluations;

    public long getEvaluationId() {
        return evaluationId;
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

    public String getTitle() {
        return title;
    }

    public String getWelcomeWords() {
        return welcomeWords;
    }

    public List<SubjectEvaluation> getSubjectEvaluations() {
        return subjectEvaluations;
    }

    public static class SubjectEvaluation extends BaseData {
        private long subjectEvaluationId;
        private String title;
        private String desc;
        private int finishedCount;
        private int totalCount;
        private List<Module> modules;

        public long getSubjectEvaluationId() {
            return subjectEvaluationId;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getFinishedCount() {
            return finishedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<Module> getModules() {
            return modules;
        }
    }

    public static class Module extends BaseData {
        private String title;
        private String desc;
        /**
         * A status of 1 makes the fragment ignore taps on this module; any other value opens its
         * evaluation exercise.
         */
        private int status;
        private UserExercise userExercise;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getStatus() {
            return status;
        }

        public UserExercise getUserExercise() {
            return userExercise;
        }
    }
}
