/*
 * Replacement span that draws its text over a filled rounded rectangle in colours of its own.
 * getSize measures the text, adds horizontal padding and stores the sum in width, which draw then
 * uses for the rectangle. draw therefore relies on an earlier getSize call for the same text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;//背景
    private int textColor;//字体颜色
    private int cornerRadius;//半径
    private int width;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;
    private int paddingTop;
    private int textSize;

    public RoundedBackgroundSpan(int backgroundColor, int textColor, int cornerRadius) {
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
        // Vertical padding defaults to 1 dp; horizontal padding stays 0 until setPadding is
        // called.
        paddingBottom = paddingTop = DimenUtils.dpToPx(1);
    }

    public RoundedBackgroundSpan setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }

    public RoundedBackgroundSpan setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // With textSize 0 the paint keeps its size. A positive size is written onto the paint
        // passed in and is not restored afterwards.
        if(textSize > 0){
            paint.setTextSize(textSize);
        }
        // Example: text measuring 40 px with 8 px of padding on each side gives a width of 56. fm
        // is left untouched, so the line height follows the text metrics.
        width = (int) (paint.measureText(text, start, end) + (paddingLeft + paddingRight));
        return width;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //backup
        int color = paint.getColor();
        //draw bg
        paint.setColor(backgroundColor);
        // Only the colour is restored at the end; anti-aliasing stays enabled on the paint.
        paint.setAntiAlias(true);
        // The box runs from the font's ascent to its descent around baseline y, extended by the
        // top and bottom padding.
        RectF rectF = new RectF(x, y + paint.ascent() - paddingTop, x + width, y + paint.descent() + paddingBottom);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        //draw text
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + paddingLeft, y, paint);
        //restore
        paint.setColor(color);
    }
}
