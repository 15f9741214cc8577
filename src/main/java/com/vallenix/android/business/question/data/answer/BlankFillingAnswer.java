/*
 * Answer for fill-in-the-blank questions, held as a string array with one entry per blank. It is
 * done only when every blank is non-blank, and it counts as answered when
 * QuestionTypes.containsNonBlank accepts the array. A check against a correct answer first
 * requires the correct answer to be done and this one answered. It then compares the blanks by
 * index, where each correct blank may list several accepted values separated by "/".
 */
package com.vallenix.android.business.question.data.answer;

import java.util.Arrays;

import unnamed.ApeLog;
import unnamed.ArrayUtils2;
import unnamed.StringArrayUtils;
import unnamed.CollectionUtils;
import unnamed.QuestionTypes;
import unnamed.StringUtils;

public class BlankFillingAnswer extends Answer {
    private static final String SPLIT_CHAR = "/";

    private String[] blanks;

    public BlankFillingAnswer() {
        this.type = BLANK_FILLING_TYPE;
    }

    public BlankFillingAnswer(String[] blanks) {
        this();
        setBlanks(blanks);
    }

    @Override
    public boolean isDone() {
        if (CollectionUtils.isEmpty(blanks)) {
            return false;
        } else {
            for (String item : blanks) {
                if (StringUtils.isBlank(item)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public boolean isAnswered() {
        return (QuestionTypes.containsNonBlank(blanks));
    }

    public int getBlankCount() {
        return blanks == null ? 0 : blanks.length;
    }

    public String[] getBlanks() {
        return blanks;
    }

    public void setBlanks(String[] blanks) {
        this.blanks = blanks;
    }

    /**
     * Writes only the first blank. An existing array keeps its other entries and must have at
     * least one slot, because only a null array gets replaced.
     */
    public void setBlank(String value) {
        if (blanks == null) {
            blanks = new String[1];
        }

        blanks[0] = value;
    }

    @Override
    public boolean isCorrect(Answer correctAnswer) {
        if (!(correctAnswer instanceof BlankFillingAnswer)) {
            ApeLog.logError(this, new Exception("correct answer type error!"));
            return true;
        }

        BlankFillingAnswer another = (BlankFillingAnswer) correctAnswer;
        // An unanswered attempt, or a correct answer that is not done, is never correct.
        if (!isAnswered(another)) {
            return false;
        }

        return isAnswerCorrect(another);
    }

    /**
     * Precondition shared by isCorrect and isWrong. When it fails, neither method reports the
     * answer, so an unanswered attempt is neither correct nor wrong.
     */
    private boolean isAnswered(BlankFillingAnswer another) {
        return another != null && another.isDone() && this.isAnswered();
    }

    /**
     * Example: the correct blank "color/colour" splits into ["color", "colour"], so an entered
     * "colour" passes that blank. Arrays of different lengths fail at once.
     */
    private boolean isAnswerCorrect(BlankFillingAnswer another) {
        if (blanks.length != another.blanks.length) {
            return false;
        }
        for (int i = 0; i < blanks.length; i++) {
            String[] anotherBlanks = another.blanks[i].split(SPLIT_CHAR);
            if (ArrayUtils2.contains(anotherBlanks, blanks[i])) {
                continue;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isWrong(Answer correctAnswer) {
        // A correct answer of another type never marks this answer as wrong.
        if (!(correctAnswer instanceof BlankFillingAnswer)) {
            return false;
        }
        BlankFillingAnswer another = (BlankFillingAnswer) correctAnswer;
        if (isAnswered(another)) {
            return !isAnswerCorrect(another);
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        if (!(o instanceof BlankFillingAnswer))
            return false;

        BlankFillingAnswer another = (BlankFillingAnswer) o;
        // Arrays.equals compares the blanks literally and in order, without the "/" alternatives
        // that isCorrect accepts. hashCode stays consistent with this by using Arrays.hashCode.
        return Arrays.equals(blanks, another.blanks);
    }

    public int hashCode() {
        return blanks != null ? Arrays.hashCode(blanks) : 0;
    }

    @Override
    public Answer clone() throws CloneNotSupportedException {
        // super.clone() is shallow and leaves the blanks array shared, so it is replaced with the
        // result of StringArrayUtils.copy.
        BlankFillingAnswer cloneBlankFillingAnswer = (BlankFillingAnswer) super.clone();
        cloneBlankFillingAnswer.setBlanks(StringArrayUtils.copy(cloneBlankFillingAnswer.getBlanks()));
        return cloneBlankFillingAnswer;
    }
}
