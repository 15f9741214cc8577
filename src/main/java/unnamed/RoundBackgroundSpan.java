/*
 * Text span that draws its text on a rounded-rectangle background, using its own colours and text
 * size instead of the surrounding text's. getSize reports the text width plus 9 dp of padding on
 * each side. draw fills a rounded rectangle of that width, as tall as the font plus 5 dp above and
 * below, then draws the text inset by the left padding. Both methods ignore the paint passed in
 * and build their own Paint with the span's text size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private float textSize;

    /**
     * The dp sizes are turned into pixels once, when the class loads.
     */
    private static final int cornerRadius = UiHelper.dpToPx(20);
    private static final float horizontalPadding = UiHelper.dpToPx(9);
    private static final float verticalPadding = UiHelper.dpToPx(5);

    public RoundBackgroundSpan(int backgroundColor, int textColor, float textSize) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 新建paint,用于绘制背景
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(backgroundColor);

        // 计算出背景的范围
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float rectHeight = (fontMetrics.descent - fontMetrics.ascent) + verticalPadding + verticalPadding;
        // The rectangle is centred between 0 and bottom, not between top and bottom. For example,
        // bottom 60 and rectHeight 40 give marginY 10 and a rectangle from 10 to 50.
        float marginY = (bottom - rectHeight) / 2;

        float rectTop = marginY;
        float rectBottom = rectHeight + marginY;

        // This width already includes both horizontal paddings, so the text fits inside the
        // background.
        float widthForText = measureWidth(charSequence, start, end, textPaint);
        RectF rectF = new RectF(x, rectTop, x + widthForText, rectBottom);

        // 画背景
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, textPaint);


        // 画文字偏移一向的高度偏移量 文字高度为整体的高度减去上下padding
        float textHeightOffset = rectBottom - verticalPadding - (fontMetrics.descent - fontMetrics.leading);

        // 绘制文字
        textPaint.setColor(textColor);
        // The baseline is rectBottom minus the padding minus (descent − leading). For example,
        // rectBottom 50, padding 10 px, descent 8 and leading 0 give a baseline of 32.
        canvas.drawText(charSequence, start, end, x + horizontalPadding, textHeightOffset, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // fontMetricsInt is not filled in, so the line height is left to the surrounding text.
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        return measureWidth(charSequence, start, end, textPaint);
    }

    /**
     * 计算文字显示宽度,包括左右padding
     */
    private int measureWidth(CharSequence charSequence, int start, int end, Paint paint) {
        String text = charSequence.subSequence(start, end).toString();
        // For example, text 60 px wide with 18 px padding gives 18 + 60 + 18 = 96.
        return Math.round(horizontalPadding + paint.measureText(text) + horizontalPadding);
    }
}
