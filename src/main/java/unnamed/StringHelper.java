package unnamed;

import java.text.Normalizer;

/**
 * Null-safe string checks.
 */
public class StringHelper {

    public static final StringHelper INSTANCE = new StringHelper();

    /** The same checks, under the name some callers use. */
    public static class Checks {
        public static boolean isEmpty(CharSequence text) {
            return StringHelper.isEmpty(text);
        }
    }

    /** Null or of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /** Equal texts, two nulls included. */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().contentEquals(b);
    }

    /** The parts' texts joined by the separator; null parts are left out. */
    public static String join(Iterable<?> parts, String separator) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /** The compatibility form of the text (full-width letters and digits become plain ones). */
    public static String normalize(String text) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
