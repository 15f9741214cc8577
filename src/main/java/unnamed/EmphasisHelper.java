/*
 * Builds and rewrites bracketed [em] markup strings.
 */
package unnamed;

import android.text.TextUtils;

public class EmphasisHelper {

    public static String wrapEmphasis(String emphasis, String color) {
        StringBuilder b = new StringBuilder();
        int len = emphasis.length();
        // An empty input yields an empty string. Otherwise, for example, "key" with "#FFF" gives
        // "[em=color:#FFF]key[/] " with a trailing space.
        if (len > 0) {
            b.append("[em=color:" + color + "]");
            b.append(emphasis);
            b.append("[/] ");
        }
        return b.toString();
    }

    public static String replaceEmphasisTag(String content) {
        // Gives every bare [em] tag the fixed color #FF8700; null or empty content is returned
        // unchanged.
        return !TextUtils.isEmpty(content) ? content.replace("[em]", "[em=color:#FF8700]") : content;
    }
}
