/*
 * Answer held as a single choice string; options given as an int array are first turned into a
 * string by UniAnswerUtils. Grading uses the inherited equals-based isCorrect, so a match needs
 * identical choice strings. A blank choice is not done.
 */
package com.vallenix.android.kyzz.data;

import unnamed.StringUtils;
import com.vallenix.android.kyzz.util.UniAnswerUtils;

/**
 * 选择题
 */
public class ChoiceAnswer extends Answer {

    private String choice;

    public ChoiceAnswer() {
        super();
        this.type = CHOICE_TYPE;
    }

    public ChoiceAnswer(String choice) {
        this();
        this.choice = choice;
    }

    /**
     * equals compares strings, so this conversion must produce the same format as the stored
     * correct choice for the two to match.
     */
    public ChoiceAnswer(int[] choices) {
        this();
        this.choice = UniAnswerUtils.toString(choices);
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    @Override
    public boolean isDone() {
        return !StringUtils.isBlank(choice);
    }

    @Override
    public String toString() {
        return "choice : " + choice;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChoiceAnswer)) {
            return false;
        }
    
        ChoiceAnswer that = (ChoiceAnswer) o;
    
        if (choice != null ? !choice.equals(that.choice) : that.choice != null) {
            return false;
        }
    
        return true;
    }

    @Override
    public int hashCode() {
        return (choice != null ? choice.hashCode() : 0);
    }
}
