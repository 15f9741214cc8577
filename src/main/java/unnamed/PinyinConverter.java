package unnamed;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin with plain latin letters (no tone marks), for sorting and
 * indexing names by their first letter. Other characters are kept as they are.
 */
public class PinyinConverter {

    private static Transliterator transliterator;

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }
}
