package com.vallenix.android.question.common.view.graphics;

/**
 * How one answer element is marked: untouched, chosen by the user, or judged against the answer.
 */
public enum AnswerState {
    unselected,
    selected,
    correct,
    incorrect,
    miss
}
