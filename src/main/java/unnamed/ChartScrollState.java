/*
 * Keeps a chart's horizontal scroll: scrollBy moves the matrix and scrollOffset together, while
 * contentRect.left and a caller's limit bound how far it may go.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ChartScrollState {
    public final Matrix matrix = new Matrix();
    public final RectF contentRect = new RectF();
    public int selectedIndex = 0;
    public int highlightIndex = 0;
    public float scrollOffset = 0.0f;

    /**
     * Keeps scrollOffset between 0 and limit minus contentRect.left: with left 10, limit 100 and
     * offset 0, a translation of 120 is cut to 90.
     */
    public void scrollBy(float translation, int limit) {
        if (translation == 0.0f
                || translation > 0.0f && contentRect.left + scrollOffset >= limit
                || translation < 0.0f && scrollOffset <= 0.0f) {
            return;
        }
        if (translation < 0.0f) {
            if (scrollOffset + translation <= 0.0f) {
                translation = -scrollOffset;
            }
        } else if (contentRect.left + scrollOffset + translation >= limit) {
            translation = limit - (contentRect.left + scrollOffset);
        }
        scrollOffset += translation;
        matrix.postTranslate(translation, 0.0f);
    }
}
