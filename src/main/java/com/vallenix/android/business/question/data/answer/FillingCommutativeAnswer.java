/*
 * Holds a blank-filling answer of type 214, the grading result for each blank, and the backend's
 * correct answer. An instance is built from a BlankFillingAnswer through of, which carries over
 * only the blanks. isDone looks at blanks, isCorrect looks at results, and equals compares only
 * the backend correct answer.
 */
package com.vallenix.android.business.question.data.answer;

import java.util.Arrays;

import unnamed.CollectionUtils2;

// 填空（可交换）
public class FillingCommutativeAnswer extends Answer {
    // 后台填空（可交换）的答案
    private String[] backendCorrectAnswer;

    private String[] blanks;
    /**
     * One grading entry per blank; a value of 1 marks that blank as correct.
     */
    private int[] results;

    public FillingCommutativeAnswer() {
        this.type = 214;
    }

    public String[] getCorrectAnswer() {
        return backendCorrectAnswer;
    }

    public String[] getBlanks() {
        return blanks;
    }

    public int[] getResults() {
        return results;
    }

    @Override
    public boolean isDone() {
        return CollectionUtils2.isNotEmpty(blanks);
    }

    @Override
    public boolean isCorrect(Answer correctAnswer) {
        // The argument is not consulted; the verdict comes only from this object's results, which
        // must match blanks in length. For example, with 3 blanks, results {1,1,0} gives false and
        // results {1,1} gives false.
        if (CollectionUtils2.isEmpty(results) || CollectionUtils2.isEmpty(blanks) || results.length != blanks.length) {
            return false;
        }
        // 每个空的判分结果都为 1 才算正确
        for (int result : results) {
            if (result != 1) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Only backendCorrectAnswer takes part, so two answers with different blanks but the same
        // correct answer compare equal; Arrays.equals treats two null arrays as equal.
        if (!(o instanceof FillingCommutativeAnswer)) {
            return false;
        }
        String[] otherAnswer = ((FillingCommutativeAnswer) o).backendCorrectAnswer;
        return Arrays.equals(backendCorrectAnswer, otherAnswer);
    }

    public static FillingCommutativeAnswer of(BlankFillingAnswer answer) {
        FillingCommutativeAnswer newAnswer = new FillingCommutativeAnswer();
        // A null or empty blanks array is not carried over, so blanks stays null and isDone on the
        // new answer reports false.
        if (CollectionUtils2.isNotEmpty(answer.getBlanks())) {
            newAnswer.blanks = answer.getBlanks();
        }
        return newAnswer;
    }
}
