/*
 * Null-safe string checks, a join and a resource lookup. isNullOrEmpty and isTextEmpty delegate to
 * isEmpty, and isEqual and isSame delegate to equals. Equality and joining go through Android's
 * TextUtils, and getString reads the resource from the application that Utils.getApp() returns.
 */
package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.util.Collection;

/** Null-safe string checks. */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isTextEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // trim() drops only characters up to the space character, so tabs and newlines count as
        // blank but other whitespace, such as a full-width space, does not.
        return text == null || text.toString().trim().length() == 0;
    }

    /** Equal contents; two nulls are equal. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return equals(a, b);
    }

    public static boolean isSame(CharSequence a, CharSequence b) {
        return equals(a, b);
    }

    /** False when text is null. */
    public static boolean contains(CharSequence text, CharSequence part) {
        // A null part also gives false, instead of the exception String.contains throws on null.
        return text != null && part != null && text.toString().contains(part);
    }

    public static String join(Collection<?> items, char separator) {
        // The char becomes a one-character separator, e.g. [a, b] with ',' gives "a,b".
        return TextUtils.join(String.valueOf(separator), items);
    }

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }
}
