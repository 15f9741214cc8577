/*
 * Rewraps a TextView's current text by hand so that continuation lines of an over-wide line start
 * with spaces as wide as a given prefix, giving a hanging indent. wrapTextOnLayout defers the work
 * until the view has a width, because wrap measures against that width.
 */
package unnamed;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TextWrapUtils {
    public static void wrapTextOnLayout(final TextView textView, final String text) {
        ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A width of 0 means the view is not laid out yet, so the listener stays
                // registered. Once a nonzero width arrives, it removes itself so wrapping runs
                // only once.
                if (textView.getWidth() != 0) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The view's existing text is what gets wrapped; the text argument only sets
                    // the indent width.
                    textView.setText(wrap(textView, text));
                }
            }
        });
    }

    /**
     * 对文本换行符及空格进行处理，使文本在完整的情况下能够自适应
     *
     * @param textView 要被填充文本的 textview
     * @param text 用于计算续行缩进宽度的文本
     * @return 处理完的文本
     */
    public static String wrap(TextView textView, String text) {
        String content = textView.getText().toString();
        Paint paint = textView.getPaint();
        float pd = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        StringBuilder tempString = new StringBuilder("");
        float spaceLen = 0;
        if (!TextUtils.isEmpty(text)) {
            float strLen = paint.measureText(text);
            // A prefix at least as wide as the line gets no indent. Otherwise spaces are added
            // until they reach its width; for example, a 30px prefix with 8px spaces gives 4
            // spaces (32px).
            if (strLen >= pd) {
                spaceLen = 0;
            } else {
                spaceLen = paint.measureText(tempString.toString());
                while (spaceLen < strLen) {
                    tempString.append(" ");
                    spaceLen = paint.measureText(tempString.toString());
                }
            }
        }

        // Carriage returns are dropped and each source line is wrapped separately. Lines that fit
        // are copied as is.
        String[] originalText = content.replaceAll("\\r", "").split("\\n");
        StringBuilder newWrappedText = new StringBuilder();
        for (String text_part : originalText) {
            if (paint.measureText(text_part) <= pd) {
                newWrappedText.append(text_part);
            } else {
                float lineWidth = 0;
                int i;
                for (i = 0; i != text_part.length(); ++i) {
                    char ch = text_part.charAt(i);
                    // lineStart is taken before the indent is added, so the first character of a
                    // line is always kept even if indent plus character overflow. Without this,
                    // the loop would retry the same character forever.
                    boolean lineStart = lineWidth < 0.1F;
                    if (lineWidth < 0.1F && i != 0) {
                        newWrappedText.append(tempString);
                        lineWidth += spaceLen;
                    }
                    lineWidth += paint.measureText(String.valueOf(ch));
                    if (lineWidth <= pd || lineStart) {
                        newWrappedText.append(ch);
                    } else {
                        newWrappedText.append("\n");
                        lineWidth = 0F;
                        // Stepping i back makes the overflowing character the first one on the
                        // next line, after its indent.
                        --i;
                    }
                }
            }

            newWrappedText.append("\n");
        }

        // Every line received a trailing newline. The last one is removed unless the original text
        // ended with a newline.
        if (!content.endsWith("\n")) {
            newWrappedText.deleteCharAt(newWrappedText.length() - 1);
        }
        return newWrappedText.toString();
    }
}
