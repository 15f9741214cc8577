/*
 * Draws an SvgCircle with drawCircle from its centre and radius, using the given paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SvgCirclePainter implements SvgPainter<SvgCircle> {
    @Override
    public void drawElement(Canvas canvas, SvgCircle element, Paint p) {
        canvas.drawCircle(element.getCenterX(), element.getCenterY(), element.getRadius(), p);
    }
}
