/*
 * Holds one string per blank and grades it against a correct answer whose blanks may list
 * alternatives separated by "/". Grading needs both sides done. The blank counts must then match,
 * and each user blank must equal one alternative at the same position exactly, with no trimming or
 * case folding. equals and hashCode compare the raw arrays, so they are stricter than grading.
 */
package com.vallenix.android.kyzz.data;

import android.text.TextUtils;

import unnamed.ArrayUtils;

import java.util.Arrays;

/**
 * 填空题
 * 
 * 正确答案中每个空可用 "/" 分隔多个可接受的答案
 */
public class BlankFillingAnswer extends Answer {
    
    private static final String SPLIT_CHAR = "/";
    
    private String[] blanks;
    
    public BlankFillingAnswer() {
        this.type = BLANK_FILLING_TYPE;
    }
    
    public BlankFillingAnswer(String answer) {
        this();
        setBlank(answer);
    }

    @Override
    public boolean isDone() {
        return blanks != null && blanks.length > 0 && !TextUtils.isEmpty(blanks[0]);
    }

    public String[] getBlanks() {
        return blanks;
    }

    public void setBlanks(String[] blanks) {
        this.blanks = blanks;
    }
    
    /**
     * Writes only index 0. It creates a one-slot array when none exists; otherwise any later
     * blanks are left untouched.
     */
    public void setBlank(String blank) {
        if (blanks == null) {
            blanks = new String[1];
        }
        blanks[0] = blank;
    }
    
    /**
     * correctAnswer must be a BlankFillingAnswer or null, since any other Answer type fails the
     * cast. When either side is not done, isCorrect and isWrong both return false.
     */
    @Override
    public boolean isCorrect(Answer correctAnswer) {
        BlankFillingAnswer answer = (BlankFillingAnswer) correctAnswer;
        return isAnswerDone(answer) && isAnswerCorrect(answer);
    }

    @Override
    public boolean isWrong(Answer correctAnswer) {
        BlankFillingAnswer answer = (BlankFillingAnswer) correctAnswer;
        return isAnswerDone(answer) && !isAnswerCorrect(answer);
    }

    private boolean isAnswerDone(BlankFillingAnswer answer) {
        return answer != null && answer.isDone() && isDone();
    }

    /**
     * Example: correct blanks {"3/three"} split to {"3","three"}, so user blanks {"three"} match
     * but {"Three"} do not; differing blank counts fail at once.
     */
    private boolean isAnswerCorrect(BlankFillingAnswer answer) {
        boolean correct = false;
        if (blanks.length == answer.blanks.length) {
            for (int i = 0; i < blanks.length; i++) {
                String[] answers = answer.blanks[i].split(SPLIT_CHAR);
                if (!ArrayUtils.contains(answers, blanks[i])) {
                    return correct;
                }
            }
            correct = true;
        }
        return correct;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlankFillingAnswer)) {
            return false;
        }
    
        BlankFillingAnswer that = (BlankFillingAnswer) o;
    
        if (!Arrays.equals(blanks, that.blanks)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (blanks != null ? Arrays.hashCode(blanks) : 0);
    }
}
