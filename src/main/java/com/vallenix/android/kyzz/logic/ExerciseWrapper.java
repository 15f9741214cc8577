package com.vallenix.android.kyzz.logic;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.UserAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * An exercise as a question screen pages through it. The screen shows the questions chosen by
 * selectQuestionIndexes (all of them here) in the exercise's order; an array index is a question's
 * position on the screen, and its original index its position in the whole exercise. init() must
 * run before the other methods.
 */
public class ExerciseWrapper {

    private final Exercise exercise;
    private int[] questionIds;
    private int[] originalIndexes;

    public ExerciseWrapper(Exercise exercise) {
        this.exercise = exercise;
    }

    /** Chooses the questions shown from the exercise's sheet. */
    public void init() {
        int[] allIds = exercise.getSheet().getQuestionIds();
        List<Integer> indexes = selectQuestionIndexes(allIds);
        questionIds = new int[indexes.size()];
        originalIndexes = new int[indexes.size()];
        for (int i = 0; i < indexes.size(); i++) {
            originalIndexes[i] = indexes.get(i);
            questionIds[i] = allIds[originalIndexes[i]];
        }
    }

    /** The original indexes of the questions to show, in order: every question. */
    protected List<Integer> selectQuestionIndexes(int[] allQuestionIds) {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < allQuestionIds.length; i++) {
            indexes.add(i);
        }
        return indexes;
    }

    public Exercise getExercise() {
        return exercise;
    }

    /** The ids of the questions shown, in screen order. */
    public int[] getQuestionIds() {
        return questionIds;
    }

    public int getOriginalQuestionIndex(int arrayIndex) {
        return originalIndexes[arrayIndex];
    }

    /** How many questions the whole exercise has. */
    public int getOriginalQuestionCount() {
        return exercise.getSheet().getQuestionCount();
    }

    /** The user's answer to the question shown at the index; null when there is none. */
    public UserAnswer getUserAnswer(int arrayIndex) {
        return exercise.getUserAnswers().get(getOriginalQuestionIndex(arrayIndex));
    }

    /** The chapters of the exercise's sheet; null when it has none. */
    public Chapter[] getChapters() {
        return exercise.getSheet().getChapters();
    }

    /** Whether the question shown at the index is one its chapter lists as optional. */
    public boolean isOptional(int arrayIndex) {
        int questionIndex = getOriginalQuestionIndex(arrayIndex);
        Chapter chapter = exercise.getSheet().getChapter(questionIndex);
        if (chapter != null && chapter.getOptionals() != null) {
            for (int optional : chapter.getOptionals()) {
                if (optional == questionIndex) {
                    return true;
                }
            }
        }
        return false;
    }
}
