package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The answers of one recite card under the names the card's controller uses: the slot filler
 * ({@link SlotFiller}: each item of each answer list is a blank, items of one list in any order),
 * its cursor being the blank in focus.
 */
public class ReciteAnswerState extends SlotFiller {

    public ReciteAnswerState(List<List<String>> answers) {
        super(answers != null ? answers : Collections.emptyList());
    }

    public boolean isCompleted() {
        return isComplete();
    }

    public int getFocusIndex() {
        return getCursor();
    }

    public void setFocusIndex(int focusIndex) {
        setCursor(focusIndex);
    }

    public String getInput(int index) {
        return getMatchedText(index);
    }

    public boolean isAnswered(int index) {
        return isMatched(index);
    }

    public List<Integer> matchInput(String input) {
        return match(input);
    }

    /** Each blank's answer, in the text's order. */
    public List<String> getAnswerList() {
        List<String> list = new ArrayList<>();
        for (Iterator<String> it = iterator(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }
}
