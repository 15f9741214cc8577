/*
 * Turns emoji text codes in a Spannable into ImageSpans. A static block fills a shared map from
 * pattern to image source with every emoticon from EmojiData, and addEmoji can add more entries.
 * Each key is a quoted pattern, so the emoji text is matched literally. addEmojiSpans scans the
 * text once per map entry and attaches an image span over each match it is allowed to replace.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spannable.Factory;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.vallenix.android.kefu.chat.emoticon.EaseEmojicon;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanHelper {
    /**
     * Values are either an Integer drawable resource id or a String file path. Keys compare by
     * Pattern identity, so adding the same emoji text twice makes two entries instead of replacing
     * the first.
     */
    private static final Map<Pattern, Object> emojiMap = new HashMap();
    private static final Factory spannableFactory = Factory.getInstance();

    static {
        EaseEmojicon[] emojicons = EmojiData.getEmojicons();
        for (int i = 0; i < emojicons.length; i++) {
            addEmoji(emojicons[i].getEmojiText(), Integer.valueOf(emojicons[i].getIconRes()));
        }
    }

    public static void addEmoji(String emoji, Object in) {
        emojiMap.put(Pattern.compile(Pattern.quote(emoji)), in);
    }

    /**
     * hasChanges is set as soon as a match is accepted, before its source is checked. It can
     * therefore be true even when no span was added.
     */
    public static boolean addEmojiSpans(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Entry<Pattern, Object> entry : emojiMap.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                // Only replace the match when every image span found there lies inside it
                boolean set = true;
                for (Object span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    // Spans are removed during the scan itself. A span removed here stays removed
                    // even if a later span in the same match cancels the replacement.
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    Object value = entry.getValue();
                    // A non-String value is cast to Integer and used as a resource id. A String
                    // value that starts with "http" gets no span here.
                    if (!(value instanceof String)) {
                        spannable.setSpan(new ImageSpan(context, ((Integer) entry.getValue()).intValue()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (!((String) value).startsWith("http")) {
                        File file = new File((String) value);
                        // A missing file or a directory skips only this match, and scanning goes
                        // on with the next one.
                        if (!file.exists() || file.isDirectory()) {
                            continue;
                        }
                        spannable.setSpan(new ImageSpan(context, Uri.fromFile(file)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return hasChanges;
    }
}
