/*
 * Converts question options to a plain array of their values and maps a zero-based option index to
 * a capital letter.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;

import java.util.List;

public class OptionUtils {

    public static String[] toOptionValues(List<WordQuestion.Option> optionList) {
        // An empty list gives an empty array rather than null.
        if (CollectionUtils2.isEmpty(optionList)) {
            return new String[0];
        }
        String[] options = new String[optionList.size()];
        for (int i = 0; i < optionList.size(); ++i) {
            options[i] = optionList.get(i).getValue();
        }
        return options;
    }

    public static String indexToLetter(int index) {
        // Adds the index to the char code of 'A' with no bound check: 0 gives "A", 3 gives "D".
        return String.valueOf((char) ('A' + index));
    }
}
