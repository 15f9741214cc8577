/*
 * Keeps only an exercise's wrongly answered questions, using the report's answers, which are
 * matched to the questions by position.
 */
package com.vallenix.android.kyzz.logic;

import com.vallenix.android.kyzz.data.AnswerReport;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.ExerciseReport;

import java.util.ArrayList;
import java.util.List;

/**
 * An exercise paged through its wrongly answered questions only, as its report tells them.
 */
public class WrongOnlyExerciseWrapper extends ExerciseWrapper {

    private final ExerciseReport report;

    public WrongOnlyExerciseWrapper(Exercise exercise, ExerciseReport report) {
        super(exercise);
        this.report = report;
    }

    @Override
    protected List<Integer> selectQuestionIndexes(int[] allQuestionIds) {
        List<Integer> indexes = new ArrayList<>();
        AnswerReport[] answers = report.getAnswers();
        // The loop stops at the shorter of the two arrays. For example, with five questions and
        // wrong answers at positions 1 and 3, the result is [1, 3]. A report without wrong answers
        // gives an empty list.
        for (int i = 0; i < allQuestionIds.length && i < answers.length; i++) {
            if (answers[i].isWrong()) {
                indexes.add(i);
            }
        }
        return indexes;
    }
}
