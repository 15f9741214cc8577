/*
 * Answer for choice questions. It stores the selected option indexes as a single string that
 * AnswerFormatter and ChoiceAnswerUtils build and parse. The int[] constructor formats indexes
 * into that string, while getChoiceArr and isSelected parse it back. The answer is done whenever
 * the string is non-empty, and equality compares the strings literally.
 */
package com.vallenix.android.business.question.data.answer;

import unnamed.AnswerFormatter;
import unnamed.ChoiceAnswerUtils;
import unnamed.CollectionUtils2;
import unnamed.StringUtils;

public class ChoiceAnswer extends Answer {

    /**
     * choice为单选题答案的索引，如 A->0, B->1, C->2...；如果是多选题答案，则为 0, 1, 2... 的一个子集
     * */
    private String choice;

    public ChoiceAnswer() {
        this.type = CHOICE_TYPE;
    }

    public ChoiceAnswer(String choice) {
        this();
        this.choice = choice;
    }

    public ChoiceAnswer(int[] answerIndexes) {
        this();
        this.choice = AnswerFormatter.formatIndexes(answerIndexes);
    }

    public String getChoice() {
        return this.choice;
    }

    /**
     * When CollectionUtils2.isEmpty reports the choice empty, this returns a new zero-length array
     * without parsing.
     */
    public int[] getChoiceArr() {
        if (CollectionUtils2.isEmpty(choice)) {
            return new int[0];
        }
        return ChoiceAnswerUtils.parseIndexes(choice);
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    /**
     * Parses the stored string again on every call, so checking many options repeats the parse
     * each time.
     */
    public boolean isSelected(int answerIndex) {
        int[] answerIndex2Arr = AnswerFormatter.parseIndexes(choice);
        for (int index : answerIndex2Arr) {
            if (index == answerIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDone() {
        return !StringUtils.isEmpty(this.choice);
    }

    @Override
    public String toString() {
        return "choice : " + this.choice;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (this == o)
            return true;

        if (!(o instanceof ChoiceAnswer))
            return false;

        ChoiceAnswer another = (ChoiceAnswer) o;
        // Two null choices are equal, so an unanswered answer equals a correct answer that also
        // has no choice. Otherwise the two strings must match character for character.
        if (this.choice == null && another.choice == null)
            return true;
        if (this.choice == null)
            return false;

        return this.choice.equals(another.choice);
    }

    @Override
    public int hashCode() {
        return choice != null ? choice.hashCode() : 0;
    }
}
