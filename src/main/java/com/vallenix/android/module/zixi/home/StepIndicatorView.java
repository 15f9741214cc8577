/*
 * Draws one step of a vertical step indicator: a filled circle in activeColor at the view's
 * center, a column of inactiveColor dots above it unless the step is first, and another below it
 * unless it is last. setFirst and setLast store the flag and call postInvalidate so onDraw
 * repaints with the new ends. Sizes come from dp2px once per instance, and one Paint is reused for
 * every shape.
 */
package com.vallenix.android.module.zixi.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils2;

public class StepIndicatorView extends View {
    private int activeColor  = -12813060;
    private boolean first;
    private int   inactiveColor = -986896;
    private boolean last;
    private Paint paint;
    private int   dotSize     = DensityUtils2.dp2px(2.0f);
    private int   dotSpacing  = DensityUtils2.dp2px(3.0f);
    private int   indicatorSize = DensityUtils2.dp2px(5.0f);

    public StepIndicatorView(Context context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public StepIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public StepIndicatorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setFirst(boolean first) {
        this.first = first;
        postInvalidate();
    }

    public void setLast(boolean last) {
        this.last = last;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Style and color are set on every draw because drawDots leaves the paint in
        // inactiveColor.
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.activeColor);
        Canvas canvas2 = canvas;
        canvas2.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), (float) (this.indicatorSize / 2), this.paint);
        int height = getHeight();
        if (!this.first) {
            // Both runs pass the view height as i and as i2; only offsetY differs.
            drawDots(canvas2, height, height, 0);
        }
        if (!this.last) {
            drawDots(canvas2, height, height, height);
        }
    }

    /**
     * offsetY is the vertical offset: 0 for the run above the indicator, the view height for the run
     * below.
     */
    private void drawDots(Canvas canvas, int i, int i2, int offsetY) {
        int pitch = this.dotSize + this.dotSpacing;
        // Worked example with dp2px giving 2, 3 and 5 px: pitch is 5, and for a height of 40,
        // dotCount is (40 - 5 - 5) / 5 = 6.
        int dotCount = ((((i + i2) / 2) - this.indicatorSize) - pitch) / pitch;
        canvas.save();
        // Because i equals i2 in both calls, the first term is zero and size is minus half the run
        // length, e.g. (0 - (30 - 3) * 2) / 4 = -13 after integer truncation.
        int size = ((i2 - i) - (((pitch * dotCount) - this.dotSpacing) * 2)) / 4;
        canvas.translate((float) (getWidth() / 2), (float) (size + offsetY));
        this.paint.setColor(this.inactiveColor);
        int dotIndex = 0;
        while (dotIndex < dotCount) {
            canvas.drawCircle(0.0f, (float) ((dotIndex * pitch) + (this.dotSize / 2)), (float) (this.dotSize / 2), this.paint);
            dotIndex++;
        }
        canvas.restore();
    }
}
