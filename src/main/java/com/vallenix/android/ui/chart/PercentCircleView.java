/*
 * Draws a ring chart. A full circle is drawn first in the track color, then one arc per segment,
 * clockwise from the top, each shortened by itemGapAngle and colored cyclically from colors.
 * setData turns raw values into angles through computeAngles, which gives each segment at least
 * minAngle degrees and rescales the larger ones so the total stays 360. colors must be set before
 * any segments are drawn, since colorAt reads it.
 */
package com.vallenix.android.ui.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.ui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils2;

public class PercentCircleView extends View {
    private float strokeWidth;
    private int[] colors;
    private float[] angles;
    private int trackColor;//底色
    private RectF arcBounds;
    /**
     * Both angles are in degrees.
     */
    private float minAngle = 8;
    private float itemGapAngle = 6;
    private Paint paint;
    private boolean shadowEnabled = false;

    public PercentCircleView(Context context) {
        this(context, null);
    }

    public PercentCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackColor = 0;
        arcBounds = new RectF();
        paint = new Paint();
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentCircleView, defStyleAttr, defStyleAttr);
        // Defaults to a 5 dp stroke and a transparent track.
        strokeWidth = typedArray.getDimension(R.styleable.PercentCircleView_circle_width, DensityUtils2.dpToPx(5));
        trackColor = typedArray.getColor(R.styleable.PercentCircleView_circle_color, 0);
        typedArray.recycle();
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速，阴影效果才得以显示
        // Sample data, so the layout editor shows a populated ring.
        if (isInEditMode()) {
            trackColor = Color.GRAY;
            angles = new float[]{180, 100, 80};
            colors = new int[]{Color.RED, Color.YELLOW, Color.BLUE};
            setShadowEnable(true);
        }
    }

    public void setData(float[] data) {
        // With all-zero data every ratio is NaN and fails the comparison, so each segment gets
        // minAngle.
        angles = computeAngles(data, minAngle);
        invalidate();
    }

    public void setMinAngle(float minAngle) {
        // Takes effect only at the next setData, and like the other setters does not redraw.
        this.minAngle = minAngle;
    }

    public void setItemGapAngle(float itemGapAngle) {
        this.itemGapAngle = itemGapAngle;
    }

    public void setShadowEnable(boolean enable) {
        shadowEnabled = enable;
    }

    public void setColor(int[] colors) {
        this.colors = colors;
    }

    /**
     * 调整数据，使得每段数据所占的角度超过minAngle角度
     */
    static float[] computeAngles(float[] data, float minAngle) {
        float doubleMinAngle = minAngle;
        float sum = 0;
        float sumWith360 = 0;
        float sumWithout360 = 0;

        for (int i = 0; i < data.length; i++) {
            sum += data[i];
        }

        List<Float> tmps = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            // Example: data {1, 1, 98} with minAngle 8 gives 3.6, 3.6 and 352.8; the first two are
            // raised to 8 (sumWith360 16) and 352.8 is rescaled to 352.8 / 352.8 * 344 = 344,
            // totaling 360.
            float angle = data[i] / sum * 360;
            if (angle > doubleMinAngle) {
                tmps.add(angle);
                sumWithout360 += angle;
            } else {
                tmps.add(doubleMinAngle);
                sumWith360 += doubleMinAngle;
            }
        }

        //大于doubleMinAngle的缩放一些，使得所有的对象都出现在360角内
        for (int i = 0; i < tmps.size(); i++) {
            // Only the unraised segments are rescaled; if all were raised, sumWithout360 stays 0
            // and the total is minAngle times the count.
            if (tmps.get(i) > doubleMinAngle) {
                tmps.set(i, tmps.get(i) / sumWithout360 * (360 - sumWith360));
            }
        }
        float[] angles = new float[tmps.size()];
        for (int i = 0; i < tmps.size(); i++) {
            angles[i] = tmps.get(i);
        }
        return angles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (angles == null) return;
        // In Canvas angles 0 is three o'clock and positive runs clockwise, so 270 starts at twelve
        // o'clock.
        float startAngle = 270;
        float sweepAngle;
        // Inset by the stroke width so the thick stroke stays inside the view.
        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = getWidth() - strokeWidth;
        arcBounds.bottom = getHeight() - strokeWidth;
        final float shadowWidth = DensityUtils2.dpToPx(6);
        paint.setColor(trackColor);
        // The track is drawn without a shadow.
        paint.clearShadowLayer();
        canvas.drawArc(arcBounds, 0, 360, false, paint);

        for (int i = 0; i < angles.length; i++) {
            sweepAngle = angles[i];
            int color = colorAt(i);
            paint.setColor(color);
            if (shadowEnabled) {
                // The shadow keeps the segment's RGB with alpha 0x88.
                paint.setShadowLayer(shadowWidth, 0, 0, (color & 0x00FFFFFF) | 0x88000000);
            }
            // The gap is taken from the end of each sweep, while startAngle advances by the full
            // sweep.
            canvas.drawArc(arcBounds, startAngle, sweepAngle - itemGapAngle, false, paint);
            startAngle += sweepAngle;
        }
    }

    public int colorAt(int index) {
        // Colors repeat when there are more segments than colors, and alpha is forced to opaque.
        int idx = index < colors.length ? index : index % colors.length;
        return colors[idx] | 0xFF000000;
    }

}
