package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws an element, applying its transform matrix and style. The Painter saves and restores the
 * canvas state around transformed drawing, and may draw an element twice, once or not at all,
 * depending on what the style applies to the paint.
 *
 * @param <T> the Element subclass this Painter can draw
 */
public interface SvgPainter<T extends SvgElement> {
    default void drawWithStyle(SvgCanvas svgCanvas, T element, SvgPaintStyle style, Paint paint) {
        if (style == null) {
            drawWithTransform(svgCanvas, element, paint);
        } else {
            // Colour and alpha are restored between passes so the second pass starts from the
            // caller's paint, not the first pass's style. Alpha is set last because setColor also
            // overwrites alpha.
            int color = paint.getColor();
            int alpha = paint.getAlpha();
            if (style.apply(paint, true)) {
                drawWithTransform(svgCanvas, element, paint);
            }
            paint.setColor(color);
            paint.setAlpha(alpha);
            if (style.apply(paint, false)) {
                drawWithTransform(svgCanvas, element, paint);
            }
        }
    }

    default void drawWithTransform(SvgCanvas svgCanvas, T element, Paint paint) {
        Canvas canvas = svgCanvas.getCanvas();
        // Save, concat and restore keep one element's transform from leaking into later elements.
        // The transform stacks on whatever the canvas already holds.
        if (element.getTransform() == null) {
            drawElement(canvas, element, paint);
        } else {
            canvas.save();
            canvas.concat(element.getTransform());
            drawElement(canvas, element, paint);
            canvas.restore();
        }
    }

    void drawElement(Canvas canvas, T element, Paint p);
}
