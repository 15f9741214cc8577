/*
 * Checks whether every character from the start of a string up to a given index is a letter.
 */
package unnamed;

public class WordBoundaryUtils {

    public static boolean isWordStart(String text, int index) {
        // An index of 0 or an out-of-range index gives false; e.g. "abc" at index 2 gives true,
        // but "a bc" at index 2 gives false because of the space.
        boolean currentIsWord = CollectionUtils2.isNotEmpty(text) && index > 0 && index < text.length() && isLetter(text.charAt(index));
        if (!currentIsWord) {
            return false;
        }
        for (int i = index - 1; i >= 0; --i) {
            if (!isLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isLetter(char c) {
        // Counts ASCII letters and the right single quotation mark as letters.
        return String.valueOf(c).matches("[A-Za-z’]");
    }
}
