package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class TextStyleSpan extends ReplacementSpan {
    /**
     * -1 keeps the surrounding text size, and then the color and bold settings are ignored too.
     */
    private int textSize = -1;
    private int textColor = 0;
    private boolean bold = false;

    public TextStyleSpan() {

    }

    public TextStyleSpan(int textSize, int textColor, boolean bold) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.bold = bold;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) buildPaint(paint).measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = buildPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int centerY = y + fm.descent + y + fm.ascent;
        // Moves the text's vertical center onto the line's center. E.g. y 40, ascent -30, descent
        // 10, top 0, bottom 50: centerY 60, transY 30 - 25 = 5, so it draws at baseline 35.
        int transY = centerY / 2 - (top + bottom) / 2;
        canvas.drawText(text, start, end, x, y - transY, textPaint);
    }

    private TextPaint buildPaint(Paint paint) {
        // 设置颜色和尺寸等其他属性
        TextPaint textPaint = new TextPaint(paint);
        if (textSize != -1) {
            textPaint.setTextSize(textSize);
            if (bold) {
                textPaint.setFakeBoldText(true);
            }
            textPaint.setColor(textColor);
        }
        return textPaint;
    }
}
