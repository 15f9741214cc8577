/*
 * Read-only data holders for a training exercise record: an ExerciseRecord holds a list of steps,
 * each Step holds a list of ExerciseStatus entries, and each of those wraps one Exercise with its
 * counts and time. The getters return the stored lists directly, not copies, so callers share them
 * with the record.
 */
package com.vallenix.android.module.jingpinban.training.record.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.common.Task;

import java.util.ArrayList;

public class ExerciseRecord extends BaseData {
    private ArrayList<Step> stepExercises;

    public ArrayList<Step> getStepExercises() {
        return stepExercises;
    }

    public static class Step extends BaseData {
        private long id;
        private String title;
        private ArrayList<ExerciseStatus> exercises;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<ExerciseStatus> getExercises() {
            return exercises;
        }
    }

    public static class ExerciseStatus extends BaseData {
        private String title;
        private ExerciseRecord.Exercise exercise;
        /**
         * Stored flag saying whether this exercise met its standard; nothing in this class
         * computes it from the counts below.
         */
        private boolean reachStandard;

        public String getTitle() {
            return title;
        }

        public ExerciseRecord.Exercise getExercise() {
            return exercise;
        }

        public boolean isReachStandard() {
            return reachStandard;
        }
    }

    /**
     * Adds answer statistics on top of the inherited task exercise fields; the counts are plain
     * ints with no check that correctCount stays within questionCount.
     */
    public static class Exercise extends Task.TikuExercise {
        private int elapsedTime;
        private int correctCount;
        private int questionCount;

        public int getCorrectCount() {
            return correctCount;
        }

        /**
         * The getter name differs from the field: it returns elapsedTime unchanged, with no unit
         * conversion.
         */
        public int getElapsedSeconds() {
            return elapsedTime;
        }

        public int getQuestionCount() {
            return questionCount;
        }
    }
}
