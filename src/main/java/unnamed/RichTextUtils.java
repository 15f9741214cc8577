package unnamed;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows text that may carry simple markup (bold, sub/superscript, line breaks) in a TextView.
 */
public class RichTextUtils {

    public static void setText(Context context, TextView textView, String text) {
        textView.setText(text == null ? "" : Html.fromHtml(text));
    }
}
