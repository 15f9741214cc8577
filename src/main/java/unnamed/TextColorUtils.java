package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class TextColorUtils {

    // Apply the color to the entire text
    public static SpannableString colorText(Context context, String text, int color) {
        // A null text throws here.
        return colorTextRange(context, text, color, 0, text.length());
    }

    // Apply the color only to the range [start, end)
    public static SpannableString colorTextRange(Context context, String text, int color, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        // Requires 0 <= start <= end <= text.length(), or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
