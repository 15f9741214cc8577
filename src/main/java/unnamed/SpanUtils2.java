/*
 * Each helper builds a new SpannableString from the given text and attaches one span over a range:
 * an image, a text appearance or a foreground colour. Because EXCLUSIVE_EXCLUSIVE spans may not
 * have zero length, texts and ranges passed to those helpers must not be empty.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.ContextCompat;

public class SpanUtils2 {

    /**
     * The image covers the whole placeholder word "icon", so only the drawable shows.
     * INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span.
     */
    public static SpannableString createIconSpan(Context context, int iconId) {
        SpannableString ss = new SpannableString("icon");
        ImageSpan span = new ImageSpan(context, iconId, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString createTextAppearanceSpan(Context context, String text, int textAppearanceResId) {
        // Covers the whole text, from index 0 to its length.
        return createTextAppearanceSpan(context, text, textAppearanceResId, 0, text.length());
    }

    public static SpannableString createTextAppearanceSpan(Context context, String text, int textAppearanceResId, int start, int end) {
        SpannableString ss = new SpannableString(text);
        // start is inclusive and end exclusive. For example, "Total 30" with 6 and 8 styles "30".
        ss.setSpan(new TextAppearanceSpan(context, textAppearanceResId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** The whole text in the given colour. */
    public static SpannableString buildForegroundSpanWithColor(Context context, String text, int color) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** The characters from start to end in the colour resource; start and end must lie within text. */
    public static SpannableString buildForegroundSpanWithColorId(Context context, String text, int colorResId, int start, int end) {
        SpannableString ss = new SpannableString(text);
        // The colour resource is resolved to its colour value through ContextCompat before the
        // span is made.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** The text followed by a space and the drawable, e.g. a title with an arrow after it. */
    public static SpannableString buildSpanWithImageTail(Context context, int drawableResId, String text) {
        // For "More" the string becomes "More icon". The image spans indices 5 to 9 and replaces
        // "icon", leaving the space as a gap before the drawable.
        SpannableString ss = new SpannableString(text + " icon");
        ss.setSpan(new ImageSpan(context, drawableResId, ImageSpan.ALIGN_BASELINE), text.length() + 1, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
