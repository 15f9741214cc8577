/*
 * Draws two stacked horizontal bars with a boxed text label at the right edge. `setData` stores
 * two percentages clamped to 0–100 and a flag for whether the first value was non-negative, then
 * triggers a redraw. `onDraw` paints the background and builds the label text from the difference
 * between the two percentages. It then draws the label box and fills the top half and bottom half
 * in proportion to each percentage, within the width left of the label. All colours and sizes are
 * fixed in `init`.
 */
package com.vallenix.android.uni.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.UiHelper;

/**
 * 上下叠加的两个横向直方图。
 */
public class HorizontalHistogramView extends View {

    private Paint fillPaint; // 绘图画笔
    private Paint textPaint;

    private int strokeWidth; // 边线
    private int labelWidth;

    /**
     * Both percentages are kept in the range 0 to 100, so bar widths never exceed the space left
     * of the label.
     */
    private float valuePercent;
    private float comparePercent;
    private String label;

    private int backgroundColor;//背景色
    private int labelBgColor; //文字背景
    private int positiveColor; //直方图颜色
    private int negativeColor; //直方颜色
    private int textColor;
    private int textSize;
    /**
     * Taken from the raw first value before clamping, so a negative input both empties the top bar
     * and suppresses the label text.
     */
    private boolean isIncrease = true;

    public HorizontalHistogramView(Context context) {
        super(context);
        init();
    }

    public HorizontalHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setData(float mine, float compare, String label) {
        this.isIncrease = mine >= 0;
        // Worked example: inputs of -5 and 120 store 0 and 100, and the flag becomes false.
        this.valuePercent = clampPercent(mine);
        this.comparePercent = clampPercent(compare);
        this.label = label;

        invalidate();
    }

    private void init() {
        backgroundColor = 0xFFF0F0F8;
        labelBgColor = 0xFFFFFFFF;
        positiveColor = 0xFFB1DB7F;
        negativeColor = 0xFF0099FF;
        textColor = 0xFF666666;

        strokeWidth = UiHelper.dpToPx(1);
        labelWidth = UiHelper.dpToPx(40);

        fillPaint = new Paint();
        textSize = UiHelper.spToPx(8);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        drawBackground(canvas);

        // The label stays empty when the first value was negative or when both percentages are
        // zero.
        String labelText = "";
        if (isIncrease && (valuePercent != 0 || comparePercent != 0)) {
            // The text shows the absolute difference with one decimal: 40 and 55.5 give the 提高
            // prefix with 15.5%, while 60 and 45 give the 降低 prefix with 15.0%.
            if (comparePercent > valuePercent) {
                labelText = String.format("提高%.1f%%", (comparePercent - valuePercent));
            } else if (comparePercent < valuePercent) {
                labelText = String.format("降低%.1f%%", (valuePercent - comparePercent));
            } else {
                labelText = "提高0.0%";
            }
        }
        // draw label
        int labelStartX = canvas.getWidth() - labelWidth - strokeWidth;
        int labelEndY = canvas.getHeight() - strokeWidth;
        drawLabel(canvas, labelText, labelStartX, strokeWidth, labelStartX + labelWidth, labelEndY);

        // Bars may only grow up to the left edge of the label box, so 100% fills exactly that
        // span.
        int maxWidth = labelStartX;
        int midLine = canvas.getHeight() / 2;
        fillPaint.setColor(positiveColor);
        // Example: a canvas 300 wide with a 40 px label and 1 px inset gives a `maxWidth` of 259,
        // so 50% fills 129.5 px of the top half.
        float positiveWidth = (maxWidth * 1.0f) * valuePercent / 100;
        canvas.drawRect(0, 0, positiveWidth, midLine, fillPaint);

        fillPaint.setColor(negativeColor);
        float negativeWidth = maxWidth * 1.0f * comparePercent / 100;
        canvas.drawRect(0, midLine, negativeWidth, canvas.getHeight(), fillPaint);
    }

    private void drawBackground(Canvas canvas) {
        fillPaint.setColor(backgroundColor);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
    }

    private void drawLabel(Canvas canvas, String labelText, int startX, int startY, int endX, int endY) {
        fillPaint.setColor(labelBgColor);
        canvas.drawRect(startX, startY, endX, endY, fillPaint);

        // `centerX` centres the text horizontally inside the box by subtracting half the measured
        // text width from the box's midpoint.
        int textWidth = (int) textPaint.measureText(labelText);
        int centerX = startX + (endX - startX) / 2 - textWidth / 2;
        // The baseline is set one font spacing below the top of a font-spacing-high band centred
        // in the box height. Example: box height 28 and spacing 12 give (28 − 12) / 2 + 12 = 20.
        // `startY` is not added to this value.
        float centerY = ((endY - startY) - textPaint.getFontSpacing()) / 2 + textPaint.getFontSpacing();

        canvas.drawText(labelText, centerX, centerY, textPaint);
    }

    /**
     * Values below 0 become 0 and values above 100 become 100; anything in between passes through
     * unchanged.
     */
    private float clampPercent(float percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        return percent;
    }
}
