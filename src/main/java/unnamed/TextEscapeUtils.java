/*
 * Small text helpers that undo HTML bracket entities and test characters for ASCII letters or
 * spaces.
 */
package unnamed;

import android.text.TextUtils;

public class TextEscapeUtils {

    /**
     * Pairs of regex pattern and replacement; replaceAll reads the backslash in the replacement as
     * an escape, so &#91; becomes a plain [ and &#93; becomes ].
     */
    private static final String[] escapePairs = new String[]{"&#91;", "\\[", "&#93;", "]"};

    /**
     * 字符替换
     */
    public static String unescape(String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        for (int i = 0; i < escapePairs.length - 1; i += 2) {
            html = html.replaceAll(escapePairs[i], escapePairs[i + 1]);
        }
        return html;
    }

    /**
     * 判断是否是英文字母
     */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * 判断是否是空格字符
     */
    public static boolean isSpace(char c) {
        // Counts the ordinary space (32), the ideographic space (12288) and the no-break space
        // (160).
        return (c == 32 || c == 12288 || c == 160);
    }
}
