/*
 * Draws a blank element with a rounded, translucent highlight behind each of its rects, then draws
 * the blank's normal rendering.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.Iterator;

class HighlightBlankRender extends BlankRender {
    final BlankElementViewFactory outer;

    HighlightBlankRender(BlankElementViewFactory blankelementviewfactory, UbbView ubbview, UbbElement ubbelement) {
        super(ubbview, ubbelement);
        outer = blankelementviewfactory;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(0x333C7CFC);
        Rect rect1;
        Iterator iterator1 = getRects().iterator();
        do {
            if (!iterator1.hasNext()) {
                break;
            }
            rect1 = (Rect) iterator1.next();
            // Copies into the factory's RectF instead of allocating a new one per rect on each
            // draw. Every render created by that factory writes to this same object.
            outer.rect.set(rect1.left, rect1.top, rect1.right, rect1.bottom);
            canvas.drawRoundRect(outer.rect, DensityUtils2.dp(2F), DensityUtils2.dp(2F), paint);
        } while (true);
        // This runs after the highlight loop, so the blank's own drawing lands on top of the
        // highlight.
        super.draw(canvas);
    }
}
