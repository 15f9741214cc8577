/*
 * Holds one sorted-choice answer of type 211 as a single string. The string is either passed in
 * directly or built from an index array by AnswerFormatter.formatIndexes. isDone is true once the
 * string is non-empty, and equals and hashCode both depend on choice alone.
 */
package com.vallenix.android.business.question.data.answer.cet;

import com.vallenix.android.business.question.data.answer.Answer;

import unnamed.AnswerFormatter;
import unnamed.StringUtils;

// 排序单选
public class SortChoiceAnswer extends Answer {

    private String choice;

    public SortChoiceAnswer() {
        this.type = 211;
    }

    public SortChoiceAnswer(String choice) {
        // The call to this() sets type to 211 before the choice is stored, so both convenience
        // constructors produce the same type.
        this();
        this.choice = choice;
    }

    public SortChoiceAnswer(int[] choices) {
        this();
        this.choice = AnswerFormatter.formatIndexes(choices);
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    @Override
    public boolean isDone() {
        return !StringUtils.isEmpty(choice);
    }

    @Override
    public String toString() {
        return "choice" + " : " + choice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SortChoiceAnswer)) return false;

        SortChoiceAnswer that = (SortChoiceAnswer) o;

        // The comparison handles null: two null choices are equal, and a null choice never equals
        // a non-null one.
        if (choice != null ? !choice.equals(that.choice) : that.choice != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null choice hashes to 0, which keeps hashCode consistent with equals.
        return choice != null ? choice.hashCode() : 0;
    }

}
