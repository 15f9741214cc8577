/*
 * Draws an SvgEllipse as the oval inscribed in its computed bounds, reusing one rectangle per
 * painter.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SvgEllipsePainter implements SvgPainter<SvgEllipse> {
    private final RectF bounds = new RectF();

    @Override
    public void drawElement(Canvas canvas, SvgEllipse element, Paint p) {
        element.computeBounds(bounds);
        canvas.drawOval(bounds, p);
    }
}
