/*
 * Draws a content row at 80% size as a subscript hanging from the last rectangle in prevRects.
 * layout starts the box at that rectangle's vertical middle and sizes it to the scaled content.
 * draw translates to the box and scales the canvas, so the content paints in its own unscaled
 * coordinates. offset is static and shared by every instance.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.Arrays;
import java.util.List;

public class SubscriptRenderer extends RectRenderer {
    private Rect bounds4 = new Rect();
    public ScrollableRow content;
    private static float SCALE = 0.8f;
    private static int offset;

    public SubscriptRenderer(UbbView view, SubscriptElement element) {
        super(view, element);
    }

    @Override
    public List<Rect> getRects() {
        return Arrays.asList(bounds4);
    }

    @Override
    public void layout(int x, int y, int constraintRight, List<Rect> prevRects) {
        bounds4.left = x;
        bounds4.top = y;
        // With nothing before it to attach to, the subscript gets a zero-size box.
        if (CollectionUtils2.isEmpty(prevRects)) { // empty
            bounds4.right = bounds4.left;
            bounds4.bottom = bounds4.top;
            return;
        }
        offset = DensityUtils2.dp(view.getLatexStyle() == LatexElement.Style.EDITABLE ? 5 : 1);
        content.layout(offset, 0, constraintRight, prevRects);
        Rect contentRect = content.getBounds();
        Rect firstRect = prevRects.get(prevRects.size() - 1);
        // Starts halfway down the preceding rect: top 100, bottom 140 gives 140 - 20 = 120.
        int overflow = (int)(firstRect.bottom - firstRect.height() * 0.5f);
        bounds4.top = overflow;
        // The box holds the scaled content: content 50 wide and 30 high gives 40 by 24.
        bounds4.bottom = bounds4.top + (int)(contentRect.height() * SCALE);
        bounds4.right = bounds4.left + (int)(contentRect.width() * SCALE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(bounds4.left, bounds4.top);
        // Scaling after translating makes the shrink pivot on the box's top-left corner.
        canvas.scale(SCALE, SCALE);
        content.draw(canvas);
        canvas.restore();
    }
}
