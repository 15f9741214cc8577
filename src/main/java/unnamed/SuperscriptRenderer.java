/*
 * Draws a content row at 80% size as a superscript above the last rectangle in prevRects. layout
 * lifts the box top a tenth of that rectangle's height above its top and sizes the box to the
 * scaled content. draw translates and scales the canvas so the content paints in its own unscaled
 * coordinates. offset is static and shared by every instance.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.Arrays;
import java.util.List;

public class SuperscriptRenderer extends RectRenderer {
    private Rect bounds5 = new Rect();
    public ScrollableRow content;
    private static float SCALE = 0.8f;
    private static int offset;

    public SuperscriptRenderer(UbbView view, UbbElement element) {
        super(view, element);
    }

    @Override
    public List<Rect> getRects() {
        return Arrays.asList(bounds5);
    }

    @Override
    public void layout(int x, int y, int constraintRight, List<Rect> prevRects) {
        bounds5.left = x;
        bounds5.top = y;
        // With no preceding rect, the box collapses to zero size at (x, y).
        if (CollectionUtils2.isEmpty(prevRects)) {
            bounds5.right = bounds5.left;
            bounds5.bottom = bounds5.top;
            return;
        }
        offset = DensityUtils2.dp(view.getLatexStyle() == LatexElement.Style.EDITABLE ? 5 : 1);
        content.layout(offset, 0, constraintRight, prevRects);
        Rect contentRect = content.getBounds();
        bounds5.right = bounds5.left + (int)(contentRect.width() * SCALE);
        Rect firstRect = prevRects.get(prevRects.size() - 1);
        // Example: a preceding rect with top 100 and height 40 puts the superscript top at 100 - 4
        // = 96.
        int overflow = (int)(firstRect.top - firstRect.height() * 0.1f);
        bounds5.top = overflow;
        // Content 50 high at SCALE 0.8 makes the box 40 high.
        bounds5.bottom = bounds5.top + (int) (contentRect.height() * SCALE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(bounds5.left, bounds5.top);
        canvas.scale(SCALE, SCALE);
        content.draw(canvas);
        canvas.restore();
    }
}
