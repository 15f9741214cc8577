/*
 * Holds one attempt at a question sheet: the sheet, the user's answers keyed by each question's
 * position on the sheet, timing, a version counter and the correct count once submitted.
 * putUserAnswers maps a list of answers onto sheet positions. Elapsed time comes from both the
 * stored value and the sum of answer times.
 */
package com.vallenix.android.business.question.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;

public class Exercise extends BaseExercise implements Cloneable {

    public int quizId;
    public Sheet sheet;
    public HashMap<Long, UserAnswer> userAnswers = new HashMap<Long, UserAnswer>();
    public long currentTime;

    private int elapsedTime;
    private int version;
    public int correctCount;

    public int getElapsedTime() {
        // The result is never less than the summed answer times. For example, answers of 30 and 45
        // with elapsedTime 60 give 75.
        return Math.max(getAnswerTotalTime(), elapsedTime);
    }

    /**
     * Sums getTime over all answers. An empty collection, by CollectionUtils2's check, gives 0.
     */
    public static int calculateAnswerTotalTime(Collection<UserAnswer> userAnswers) {
        if (CollectionUtils2.isEmpty(userAnswers)) {
            return 0;
        }
        int time = 0;
        for (UserAnswer userAnswer : userAnswers) {
            time += userAnswer.getTime();
        }
        return time;
    }

    public int getAnswerTotalTime() {
        return calculateAnswerTotalTime(userAnswers.values());
    }

    /**
     * The sheet must be set first. With question ids [501, 733], an answer for question 733 is
     * stored under key 1. Answers whose ids are not on the sheet are dropped, and a later answer
     * for the same question replaces an earlier one.
     */
    public void putUserAnswers(final List<UserAnswer> userAnswers) {
        Map<Integer, Integer> questionIdMap = new HashMap<Integer, Integer>();
        int[] questionIds = sheet.getQuestionIds();
        for (int i = 0; i < questionIds.length; i++) {
            questionIdMap.put(questionIds[i], i);
        }

        for (UserAnswer userAnswer : userAnswers) {
            Integer userAnswerQuestionId = userAnswer.getQuestionId();
            if (questionIdMap.containsKey(userAnswerQuestionId)) {
                this.userAnswers.put((long) questionIdMap.get(userAnswerQuestionId), userAnswer);
            }
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void increaseVersion() {
        version++;
    }

    public HashMap<Long, UserAnswer> getUserAnswers() {
        // The lock is taken on the map instance held at that moment and covers only the read; the
        // live map itself is returned.
        synchronized (userAnswers) {
            return userAnswers;
        }
    }

    public UserAnswer getUserAnswer(long index) {
        synchronized (userAnswers) {
            return userAnswers.get(index);
        }
    }

    public void setUserAnswers(HashMap<Long, UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }

    public int getCorrectCount() {
        // Throws when isSubmitted is false, so callers must check submission first.
        if (!isSubmitted()) {
            throw new RuntimeException("It is not a FinishedExerciseVO");
        }
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getQuizId() {
        return quizId;
    }

    @Override
    public Exercise clone() throws CloneNotSupportedException {
        Exercise exercise = (Exercise) super.clone();
        // Requires a non-null sheet. The answers map is rebuilt, so the clone can add or remove
        // entries without touching the original, while the UserAnswer objects themselves are
        // shared by both.
        exercise.setSheet(exercise.getSheet().clone());

        HashMap<Long, UserAnswer> answersMap = exercise.getUserAnswers();
        if (answersMap != null) {
            HashMap<Long, UserAnswer> copyAnswersMap = new HashMap<Long, UserAnswer>();
            for (HashMap.Entry<Long, UserAnswer> entry : answersMap.entrySet()) {
                copyAnswersMap.put(entry.getKey(), entry.getValue());
            }
            exercise.setUserAnswers(copyAnswersMap);
        }
        return exercise;
    }

    public static final int STATUS_NOT_SUBMITTED = 0;

    public static final int STATUS_FINISH = 1;
}
