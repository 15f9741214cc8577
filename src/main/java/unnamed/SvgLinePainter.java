/*
 * Draws an SvgLine from its start point to its end point with drawLine and the given paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SvgLinePainter implements SvgPainter<SvgLine> {
    @Override
    public void drawElement(Canvas canvas, SvgLine element, Paint p) {
        canvas.drawLine(element.getStartX(), element.getStartY(),
                element.getEndX(), element.getEndY(), p);
    }
}
