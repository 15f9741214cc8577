/*
 * Computes a whole-pixel line height as ceil(bottom - top) of the font metrics; e.g. a top of
 * -28.3 and a bottom of 7.1 give 36.
 */
package unnamed;

import android.graphics.Paint;

public class FontMetricsUtils {
    public static int getLineHeight(Paint textPaint) {
        return getLineHeight(textPaint.getFontMetrics());
    }

    public static int getLineHeight(Paint.FontMetrics fontMetrics) {
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }
}
