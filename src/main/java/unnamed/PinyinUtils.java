package unnamed;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text, through the platform's Han-Latin transliteration; other characters pass
 * through as they are.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    /**
     * The text's pinyin in lower case without tones or spaces, e.g. "北京" gives "beijing".
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        return getTransliterator().transliterate(text).replace(" ", "");
    }

    /**
     * The pinyin of the text's first character.
     */
    public static String firstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return toPinyin(text.substring(0, 1));
    }
}
