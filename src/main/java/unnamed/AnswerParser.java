package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads option indexes back out of stored answers, in the order they were stored.
 */
public class AnswerParser {

    /**
     * The indexes of a choice answer, e.g. "2,0" gives [2, 0]. Any other answer, or an empty
     * choice, gives an empty list.
     */
    public static List<Integer> getChoiceIndexes(Answer answer) {
        List<Integer> indexes = new LinkedList<>();
        if (answer instanceof ChoiceAnswer) {
            addIndexes(indexes, ((ChoiceAnswer) answer).getChoice() == null
                    ? null : ((ChoiceAnswer) answer).getChoice().split(","));
        }
        return indexes;
    }

    /** The first index of a choice answer, or -1 when there is none. */
    public static int getChoiceIndex(Answer answer) {
        List<Integer> indexes = getChoiceIndexes(answer);
        return indexes.isEmpty() ? -1 : indexes.get(0);
    }

    /** The blanks of a blank-filling answer read as indexes; blanks that are not numbers are skipped. */
    public static List<Integer> getBlankIndexes(Answer answer) {
        List<Integer> indexes = new LinkedList<>();
        if (answer instanceof BlankFillingAnswer) {
            addIndexes(indexes, ((BlankFillingAnswer) answer).getBlanks());
        }
        return indexes;
    }

    private static void addIndexes(List<Integer> indexes, String[] values) {
        if (values == null) {
            return;
        }
        for (String value : values) {
            if (value != null && !TextUtils.isEmpty(value.trim()) && TextUtils.isDigitsOnly(value.trim())) {
                indexes.add(Integer.parseInt(value.trim()));
            }
        }
    }
}
