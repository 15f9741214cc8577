package unnamed;

import com.vallenix.android.business.question.data.answer.Answer;

/**
 * One row of the scanned answer sheet: the question's position on the sheet, its type, how many
 * options it offers and the answer being filled in (the exercise's own answer object).
 */
public class AnswerItem {
    private final int index;
    private final int type;
    private final int optionCount;
    private final Answer answer;

    public AnswerItem(int index, int type, int optionCount, Answer answer) {
        this.index = index;
        this.type = type;
        this.optionCount = optionCount;
        this.answer = answer;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public int getOptionCount() {
        return optionCount;
    }

    public Answer getAnswer() {
        return answer;
    }
}
