/*
 * Draws a horizontal step-progress track for a reading-training card. The caller passes the full
 * step list with setSteps and marks the active step with setCurStep, which triggers a redraw.
 * onDraw paints a full-width bar, then one dot per step spread evenly along it with the step title
 * below each dot. The step whose id matches the current step gets the highlight colour for both
 * its dot and its title.
 */
package com.vallenix.android.module.kaoyan.readtrain.simpleTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainStep;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;

public class CardStepView extends View {

    /**
     * Dot and bar sizes are converted to pixels once, when the class loads; the text size and gap
     * are converted with the sp scale.
     */
    private static final int lineHeight = DensityUtils2.dp2px(6);
    private static final int dotSize = DensityUtils2.dp2px(12);
    private static final int textSize = DensityUtils2.sp2px(12);
    private static final int gap = DensityUtils2.sp2px(8);

    private List<ReadTrainStep> steps;
    private ReadTrainStep curStep;

    /**
     * One Paint is shared by every draw call, so each shape sets its colour just before drawing.
     */
    private Paint paint = new Paint();

    public CardStepView(Context context) {
        this(context, null);
    }

    public CardStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
    }

    /**
     * Setting the steps does not request a redraw, so call this before setCurStep or the new list
     * shows only on the next invalidation.
     */
    public void setSteps(List<ReadTrainStep> steps) {
        this.steps = steps;
    }

    public void setCurStep(ReadTrainStep curStep) {
        this.curStep = curStep;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both a non-empty step list and a current step are set.
        if (CollectionUtils2.isEmpty(steps) || curStep == null) {
            return;
        }
        paint.setColor(0xFFF5F6FA);
        // The bar is centred vertically on the dots: with 12dp dots and a 6dp bar, top is 3dp and
        // bottom is 9dp.
        int left = 0, top = (dotSize - lineHeight ) / 2, right = getWidth(), bottom = top + lineHeight;
        canvas.drawRect(left, top, right, bottom, paint);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This is the text baseline: it sits below the dot row by the gap plus the font's ascent
        // and descent.
        int textTop = dotSize + gap + (int) Math.abs(fontMetrics.ascent) + (int) fontMetrics.descent;
        // This is the spacing between dot centres. For a width of 300 and 4 steps it is 100, which
        // puts the middle dots at 100 and 200. A single step uses the whole width and avoids
        // dividing by zero.
        int step = steps.size() == 1 ? getWidth() : getWidth() / (steps.size() - 1);
        for (int i = 0; i < steps.size(); i++) {
            ReadTrainStep readTrainStep = steps.get(i);
            int dotLeft = 0;
            int textLeft = 0;
            // The first dot and title sit flush left and the last sit flush right, so the end dots
            // stay inside the view. Middle dots are centred on i * step.
            if (i == 0) {
                dotLeft = 0;
                textLeft = 0;
            } else if (i == steps.size() - 1) {
                dotLeft = getWidth() - dotSize;
                textLeft = getWidth() - (int) paint.measureText(readTrainStep.getStepTitle());
            } else {
                dotLeft = i * step - dotSize / 2;
                // This centres the title under its dot. With dotLeft 94, dotSize 12 and a 40px
                // title, textLeft = 94 - (40 - 12) / 2 = 80, which centres the title at 100.
                textLeft = dotLeft - (int) (paint.measureText(readTrainStep.getStepTitle()) - dotSize) / 2;
            }

            // dot
            paint.setColor(readTrainStep.getStepId() == curStep.getStepId() ? 0xFF3C7CFC : 0xFFF5F6FA);
            // The circle centre y is dotSize / 2, which lines it up with the bar's centre.
            canvas.drawCircle(dotLeft + dotSize / 2, dotSize / 2, dotSize / 2, paint);

            // text
            paint.setColor(readTrainStep.getStepId() == curStep.getStepId() ? 0xFF3C7CFC : 0xFF868EA8);
            canvas.drawText(readTrainStep.getStepTitle(), textLeft, textTop, paint);
        }
    }
}
