/*
 * Draws horizontal dashed grid lines with value labels for a chart axis from 0 to max. setMax
 * computes the tick values and drops the cached bitmap. onDraw rebuilds that bitmap at the current
 * size when it is missing, then copies it to the screen. Tick positions share the ChartUtils top
 * and bottom margins with the other report charts, so the lines match a chart of the same height.
 */
package com.vallenix.android.business.question.view.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.business.question.R;
import com.vallenix.android.common.util.ImageUtils;

import unnamed.ChartUtils;
import unnamed.DimenUtils;

public class ReportImageAxis extends View {

    private int[] values;

    /**
     * These hold colour resource ids, not colours. They are resolved through getResources() each
     * time the axis bitmap is built.
     */
    private int coordColor;
    private int axisColor;
    private final int dashOn = DimenUtils.dpToPx(4);
    private final int dashOff = DimenUtils.dpToPx(3);

    private int max;

    private final int lineWidth = 1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public ReportImageAxis(Context context) {
        super(context);
        coordColor = R.color.report_trend_coord;
        axisColor = R.color.report_trend_axis;
    }

    public ReportImageAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ReportImageAxis(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ReportImageAxis, 0, 0);
        coordColor = array.getResourceId(R.styleable.ReportImageAxis_coordColor, R.color.report_trend_coord);
        axisColor = array.getResourceId(R.styleable.ReportImageAxis_axisColor, R.color.report_trend_axis);
        array.recycle();
        if (isInEditMode()) {
            setMax(100);
        }
    }

    private Bitmap axisBitmap;

    /**
     * Setting max also forces the bitmap to be rebuilt on the next draw, so the same view can be
     * reused for a new range.
     */
    public void setMax(int max) {
        this.max = max;
        this.values = computeTicks(max);
        axisBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a positive max is set, which also keeps the divisions by max in
        // drawAxis from receiving zero.
        if (max <= 0) {
            return;
        }
        if (axisBitmap == null) {
            drawAxis(getWidth(), getHeight());
        }
        canvas.drawBitmap(axisBitmap, 0, 0, paint);
    }

    private void drawAxis(int width, int height) {
        ImageUtils.recycleBitmap(axisBitmap);
        axisBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(axisBitmap);
        path.reset();
        int textStartX = 0;
        final int gap = DimenUtils.dpToPx(10);
        int coordTextColor = getResources().getColor(coordColor);
        int axisColor = getResources().getColor(this.axisColor);

        int offsetY = ChartUtils.marginLarge;
        int drawableHeight = height - ChartUtils.marginMedium - offsetY;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.text_small));
        int layered = values.length;

        for (int i = 0; i < layered; ++i) {
            // Integer arithmetic maps a tick to a y coordinate, with 0 at the bottom and max at
            // the top margin. For max 100 and a drawable height of 200, tick 20 gives 80 * 200 /
            // 100 = 160 pixels below offsetY.
            int y = (max - values[i]) * drawableHeight / max + offsetY;
            paint.setColor(axisColor);
            path.moveTo(0, y);
            path.lineTo(width, y);
            paint.setPathEffect(new DashPathEffect(new float[]{dashOn, dashOff}, 0));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        // draw text above the corresponding point:
        for (int i = 0; i < layered; ++i) {
            int y = (max - values[i]) * drawableHeight / max + offsetY;
            paint.setColor(coordTextColor);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            // Labels start 1dp from the left edge, with their baseline 10dp above their grid line.
            canvas.drawText(String.valueOf(values[i]), textStartX + DimenUtils.dpToPx(1), y - gap, paint);
        }
    }

    /**
     * 计算刻度: [0, step, step*2, ..., step*(n-1), max]. 总共n+1个值.
     *
     * @param max 刻度的最大值
     * @return n+1个值构成的数组
     */
    public static int[] computeTicks(int max) {
        int step = computeStep(max);
        // maxima below 5 would otherwise give a zero step
        if (step == 0) {
            step = 1;
        }

        // The number of steps is rounded, and the last slot is always overwritten with max. For
        // max 23 the step is 4 and round(5.75) = 6, giving 0,4,8,12,16,20,23. For max 3 the step
        // becomes 1, giving 0,1,2,3.
        int[] ticks = new int[Math.round((float) max / step) + 1];
        for (int i = 0; i < ticks.length - 1; i++) {
            ticks[i] = i * step;
        }
        if (ticks.length > 0) {
            ticks[ticks.length - 1] = max;
        }
        return ticks;
    }

    /**
     * Integer division, so the step is a fifth of max rounded toward zero. For example, 100 gives
     * 20 and 4 gives 0.
     */
    public static int computeStep(int max) {
        return max / 5;
    }

}
