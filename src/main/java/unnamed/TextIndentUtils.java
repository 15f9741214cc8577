package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

/**
 * Hanging indent for option texts: wrapped lines start under the text, not under the label.
 */
public class TextIndentUtils {

    /**
     * Indents every line after the first by the width of prefix (e.g. "A. ") in the view's paint.
     * Call after the text is set.
     */
    public static void setHangingIndent(TextView textView, String prefix) {
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        int indent = (int) Math.ceil(textView.getPaint().measureText(prefix));
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new LeadingMarginSpan.Standard(0, indent), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }
}
