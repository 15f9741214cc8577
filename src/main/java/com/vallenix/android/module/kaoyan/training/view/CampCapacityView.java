/*
 * Draws a pill-shaped bar: a light grey track over the full width, then a blue gradient fill whose
 * width is progress times the view width. Because the radius is half the height, both ends are
 * fully round.
 */
package com.vallenix.android.module.kaoyan.training.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CampCapacityView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private LinearGradient gradient;
    private float progress;

    public CampCapacityView(Context context) {
        super(context);
    }

    public CampCapacityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CampCapacityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float r = height / 2f;
        // Reset clears the shader from the previous frame so the track is drawn as flat colour.
        paint.reset();
        paint.setColor(0xffedeff5);
        bounds.set(0f, 0f, getWidth(), height);
        canvas.drawRoundRect(bounds, r, r, paint);
        paint.setColor(paint.getColor());

        // The gradient is built here only if no size change has built it yet.
        if (gradient == null) {
            gradient = new LinearGradient(0f, 0f, getWidth(),
                    0f, 0xff3dbeff, 0xff3d8dfc,
                    Shader.TileMode.CLAMP);
        }

        paint.setShader(gradient);
        // progress is a fraction of the width; with a width of 300 and progress 0.5, the fill is
        // 150 px wide. The gradient spans the full width, so a partial fill shows only its
        // starting colours.
        bounds.set(0f, 0f, getWidth() * progress, height);
        canvas.drawRoundRect(bounds, r, r, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is rebuilt on each resize so it spans the new width.
        gradient = new LinearGradient(0f, 0f, w,
                0f, 0xff3dbeff, 0xff3d8dfc,
                Shader.TileMode.CLAMP);
    }

}
