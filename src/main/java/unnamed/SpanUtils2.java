package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;

public class SpanUtils2 {

    public static SpannableString createIconSpan(Context context, int iconId) {
        // The text "icon" only supplies characters for the ImageSpan to cover; the drawable is
        // shown in their place.
        SpannableString ss = new SpannableString("icon");
        ImageSpan span = new ImageSpan(context, iconId, ImageSpan.ALIGN_BOTTOM);
        // INCLUSIVE_EXCLUSIVE: text inserted at the start of the span joins it, text inserted at
        // the end does not.
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString createTextAppearanceSpan(Context context, String text, int textAppearanceResId) {
        return createTextAppearanceSpan(context, text, textAppearanceResId, 0, text.length());
    }

    /**
     * start and end must lie within text with start <= end, or setSpan throws.
     */
    public static SpannableString createTextAppearanceSpan(Context context, String text, int textAppearanceResId, int start, int end) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(context, textAppearanceResId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
