/*
 * Draws a run of text with its own size, color and boldness, centered vertically in its line.
 * getSize and draw both build a styled copy of the host paint, so the measured width matches the
 * drawn text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class TextStyleSpan extends ReplacementSpan {
    /**
     * -1 means unset. Color and bold are applied only when a size is set, so the default
     * constructor leaves the host paint unchanged.
     */
    private int textSize = -1;
    private int color = 0;
    private boolean bold = false;

    public TextStyleSpan() {
        super();
    }

    public TextStyleSpan(int textSize, int color, boolean bold) {
        this.textSize = textSize;
        this.color = color;
        this.bold = bold;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        TextPaint tp = createPaint(paint);
        float size = tp.measureText(text, start, end);
        return (int) size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint pt) {
        TextPaint paint = createPaint(pt);
        Paint.FontMetricsInt fi = paint.getFontMetricsInt();
        // 让文字在行内垂直居中
        int offset = (y + y + fi.ascent + fi.descent) / 2 - (top + bottom) / 2;
        canvas.drawText(text, start, end, x, y - offset, paint);
    }

    private TextPaint createPaint(Paint paint) {
        TextPaint tp = new TextPaint(paint);

        if (this.textSize != -1) {
            tp.setTextSize(textSize);
            if (this.bold) {
                tp.setFakeBoldText(true);
            }
            tp.setColor(this.color);
        }
        return tp;
    }

}
