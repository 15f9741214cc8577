/*
 * Small string helpers for markup text: turning non-breaking spaces into plain spaces, and adding
 * or removing paragraph and bold tags.
 */
package unnamed;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {

    // 正则表达式 替换下列内容
    private static final String[][] REPLACEMENTS = new String[][]{
            new String[]{
                    "\\b[,.!?:\"]{0,1}\\u00A0",
                    "\\u00A0",
                    " "
            }
    };

    public static String normalizeSpaces(String source) {
        if (CollectionUtils2.isEmpty(source)) {
            return source;
        }

        for (String[] replacement : REPLACEMENTS) {
            if (replacement == null || replacement.length < 3) {
                continue;
            }

            StringBuffer sb = new StringBuffer();
            Pattern p = Pattern.compile(replacement[0]);
            Matcher m = p.matcher(source);

            while (m.find()) {
                String oldStr = m.group();
                String newStr = oldStr.replaceAll(replacement[1], replacement[2]);
                m.appendReplacement(sb, newStr);
            }
            m.appendTail(sb);

            source = sb.toString();
        }

        return source;
    }

    public static String wrapParagraph(String content) {
        // Empty input gives "" here, not the input as in the other helpers. Example: "abc" becomes
        // "[p][b]abc[/b][/p]".
        if (CollectionUtils2.isEmpty(content)) {
            return "";
        }
        return String.format(Locale.CANADA, "[p][b]%s[/b][/p]", content);
    }

    public static String stripParagraphTags(String content) {
        if (CollectionUtils2.isEmpty(content)) {
            return content;
        }
        // Only paragraph tags are removed and bold tags stay: "[p][b]abc[/b][/p]" becomes
        // "[b]abc[/b]".
        return content.replaceAll("\\[p\\]", "")
                .replaceAll("\\[/p\\]", "")
                .trim();
    }

}
