/*
 * Pluggable measure, layout and draw steps for a ViewGroup; measure returns the chosen width and
 * height.
 */
package unnamed;

import android.graphics.Canvas;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

public interface LayoutStrategy {
    Pair<Integer, Integer> measure(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec);
    void layout(ViewGroup parent);
    void draw(View parent, Canvas canvas);
}
