/*
 * Replaces every regex match in a TextView's text with the given replacement, keeps the text
 * between matches, and sets the SpanUtils result back on the view.
 */
package unnamed;

import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将符合正则表达式的文本替换为指定内容
 */
public class TextHighlighter {

    public static void highlightMatches(TextView textView, String regex, CharSequence replacement) {
        CharSequence text = textView.getText();

        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(text);

        SpanUtils spanUtils = new SpanUtils();

        int matchEnd = 0;
        while (matcher.find()) {
            // Matches are found in order without overlapping, so with no match the whole text is
            // appended unchanged by the final append.
            spanUtils.append(text.subSequence(matchEnd, matcher.start()));
            spanUtils.append(replacement);
            matchEnd = matcher.end();
        }
        spanUtils.append(text.subSequence(matchEnd, text.length()));
        textView.setText(spanUtils.create());
    }
}
