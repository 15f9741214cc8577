package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a text element filled in the paint's colour. The alignment stays set until changed;
 * null means the default left alignment.
 */
public class SvgTextPainter implements SvgPainter<SvgTextElement> {
    private Paint.Align textAlign;

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    @Override
    public void drawElement(Canvas canvas, SvgTextElement element, Paint p) {
        if (element.getText() == null) {
            return;
        }
        Paint.Style style = p.getStyle();
        Paint.Align align = p.getTextAlign();
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(textAlign == null ? Paint.Align.LEFT : textAlign);
        canvas.drawText(element.getText(), element.getX(), element.getY(), p);
        p.setStyle(style);
        p.setTextAlign(align);
    }
}
