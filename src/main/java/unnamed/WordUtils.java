package unnamed;

/**
 * Word boundaries of Latin text, for line breaking.
 */
public class WordUtils {

    /**
     * True when text[0, index) is only the start of a word that goes on past index, so breaking the
     * line at index would cut that word.
     */
    public static boolean isWordStart(String text, int index) {
        if (text == null || index <= 0 || index >= text.length()) {
            return false;
        }
        for (int i = 0; i <= index; i++) {
            if (!isWordChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '\'' || c == '-';
    }
}
