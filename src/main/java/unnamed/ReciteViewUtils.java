package unnamed;

import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteMode;
import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The recite exercise's blanks ({@link ReciteBlankView}, as on the recite cards): their answers,
 * and how a card that is not being checked shows them.
 */
public class ReciteViewUtils {

    /** Gives each blank, in the text's order, the next answer. */
    public static void bindInputs(List<UbbElement> inputs, Iterator<String> answers) {
        for (UbbElement input : inputs) {
            if (!answers.hasNext()) {
                return;
            }
            String answer = answers.next();
            if (input instanceof ReciteBlankView) {
                ((ReciteBlankView) input).setAnswer(answer);
            }
        }
    }

    /** Shows the answers in the mode's style, as the recite cards do. */
    public static void applyModeStyle(UbbView ubbView, ReciteMode mode, Iterator<String> answers) {
        List<String> list = new ArrayList<>();
        while (answers.hasNext()) {
            list.add(answers.next());
        }
        BlankViewHelper.renderBlanks(ubbView,
                com.vallenix.android.module.recite.keypoints.data.ReciteMode.valueOf(mode.name()), list);
    }
}
