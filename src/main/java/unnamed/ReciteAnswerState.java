package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of one recite card: for each blank the answers it accepts, what the learner gave,
 * and the blank in focus (the first one not answered).
 */
public class ReciteAnswerState {
    private final List<List<String>> answers;
    private final String[] inputs;
    private int focusIndex;

    public ReciteAnswerState(List<List<String>> answers) {
        this.answers = answers != null ? answers : new ArrayList<>();
        this.inputs = new String[this.answers.size()];
        this.focusIndex = 0;
    }

    public boolean isCompleted() {
        for (String input : inputs) {
            if (input == null) {
                return false;
            }
        }
        return true;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    public String getInput(int index) {
        return index >= 0 && index < inputs.length ? inputs[index] : null;
    }

    public boolean isAnswered(int index) {
        return getInput(index) != null;
    }

    /**
     * Matches what was said or typed: the blank in focus first, then every other blank not yet
     * answered whose accepted answer the input holds. Returns the blanks it answers, in order; the
     * focus moves to the next blank left.
     */
    public List<Integer> matchInput(String input) {
        List<Integer> matched = new ArrayList<>();
        if (input == null || input.trim().isEmpty()) {
            return matched;
        }
        if (matches(focusIndex, input)) {
            matched.add(focusIndex);
        }
        for (int i = 0; i < inputs.length; i++) {
            if (i != focusIndex && matches(i, input)) {
                matched.add(i);
            }
        }
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[(focusIndex + i) % inputs.length] == null) {
                focusIndex = (focusIndex + i) % inputs.length;
                break;
            }
        }
        return matched;
    }

    private boolean matches(int index, String input) {
        if (index < 0 || index >= inputs.length || inputs[index] != null || answers.get(index) == null) {
            return false;
        }
        for (String answer : answers.get(index)) {
            if (answer != null && !answer.isEmpty() && input.contains(answer)) {
                inputs[index] = answer;
                return true;
            }
        }
        return false;
    }

    /** The first accepted answer of each blank. */
    public List<String> getAnswerList() {
        List<String> list = new ArrayList<>();
        for (List<String> accepted : answers) {
            list.add(accepted == null || accepted.isEmpty() ? null : accepted.get(0));
        }
        return list;
    }
}
