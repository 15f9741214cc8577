/*
 * Blank-filling answer whose blanks may be given in any order.
 */
package com.vallenix.android.business.question.data.answer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EnumAnswer extends BlankFillingAnswer {
    public EnumAnswer() {
        this.type = Answer.ENUM_TYPE;
    }

    @Override
    public boolean isCorrect(Answer correctAnswer) {
        if (!(correctAnswer instanceof EnumAnswer)) {
            return false;
        }
        EnumAnswer another = (EnumAnswer) correctAnswer;
        // The counts must match, and the attempt's distinct values must include every correct
        // value. For example, ["b","a"] matches ["a","b"], but ["a","a"] fails because its set
        // lacks "b".
        if (getBlankCount() != another.getBlankCount()) {
            return false;
        } else if (another.getBlankCount() == 0) {
            return true;
        }
        Set<String> answerSet = new HashSet<String>(Arrays.asList(getBlanks()));
        Set<String> soultionSet = new HashSet<String>(Arrays.asList(another.getBlanks()));
        return answerSet.containsAll(soultionSet);
    }
}
