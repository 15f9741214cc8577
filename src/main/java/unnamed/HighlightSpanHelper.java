/*
 * Appends text to a rich-text builder and colors the ranges of it listed in an index table.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class HighlightSpanHelper {

    public static void appendHighlightedText(int[][] highlightIndices, int highlightColor, SpannableStringBuilder spannableBuilder, int startOffset, CharSequence text) {
        // Empty text appends nothing and adds no spans.
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        spannableBuilder.append(text);
        if (EmptyUtils.isNotEmpty(highlightIndices)) {
            for (int[] indices : highlightIndices) {
                if (!EmptyUtils.isEmpty(indices) && indices.length >= 2) {
                    // Each pair is a start and a length relative to startOffset: with startOffset
                    // 5 and {2, 3} the span covers 7 to 10.
                    int spanStart = indices[0] + startOffset;
                    int spanEnd = indices[0] + startOffset + indices[1];
                    // Ranges that run past the builder are skipped rather than clamped, and pairs
                    // with fewer than two entries are ignored too.
                    if (spanStart < spannableBuilder.length() && spanEnd <= spannableBuilder.length()) {
                        spannableBuilder.setSpan(new ForegroundColorSpan(highlightColor), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }
}
