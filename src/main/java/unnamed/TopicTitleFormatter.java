/*
 * Builds display titles for topics. highlightTitle wraps a name in # marks unless it already
 * starts with a half- or full-width #, and colors the highlight ranges. formatTitle adds a
 * new-topic image after the title when the topic is new.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;

import java.util.Locale;

public class TopicTitleFormatter {
    public static CharSequence formatTitle(Topic topic, boolean isHighlight) {
        final CharSequence title = TopicTitleFormatter.highlightTitle(topic.getName(),
                isHighlight ? topic.getHighlights() : null);
        if (topic.getIsNew()) {
            return new SpanUtils()
                    .append(title)
                    .appendImage(R.drawable.moment_topic_new, 2)
                    .create();

        } else {
            return title;
        }
    }

    public static CharSequence highlightTitle(String title, int[][] highlights) {
        if (StringUtils2.isEmpty(title)) {
            return title;
        }
        // Only the start is checked: "#abc" is returned as is, while "abc" becomes "#abc#".
        final boolean hasPrefix = title.startsWith("#") || title.startsWith("＃");
        if (CollectionUtils2.isEmpty(highlights)) {
            return hasPrefix ? title : String.format(Locale.CHINESE, "#%s#", title);
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        // Highlight ranges apply to the raw title from offset 0, before the # marks are inserted
        // around it.
        HighlightSpanHelper.appendHighlightedText(highlights,
                AppContext.getInstance().getResources().getColor(R.color.yellow_default),
                builder, 0, title);
        if (!hasPrefix) {
            builder.insert(0, "#");
            builder.insert(builder.length(), "#");
        }
        return builder;
    }
}
