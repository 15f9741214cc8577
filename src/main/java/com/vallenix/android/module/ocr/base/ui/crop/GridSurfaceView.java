/*
 * Draws two vertical and two horizontal lines at a third and two thirds of the view; e.g. on a 900
 * px wide view the vertical lines sit at x = 300 and x = 600.
 */
package com.vallenix.android.module.ocr.base.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview surface with grid lines over it, dividing it in thirds each way.
 */
public class GridSurfaceView extends SurfaceView {

    private final Paint gridPaint = new Paint();

    public GridSurfaceView(Context context) {
        this(context, null);
    }

    public GridSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Half-transparent white lines, one pixel wide.
        gridPaint.setColor(Color.argb(128, 255, 255, 255));
        gridPaint.setStrokeWidth(1F);
        // SurfaceView skips onDraw by default; without this call the grid would not be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < 3; i++) {
            // The float divisor keeps fractional positions, e.g. 1000 / 3F gives about 333.3
            // rather than 333.
            canvas.drawLine(width * i / 3F, 0, width * i / 3F, height, gridPaint);
            canvas.drawLine(0, height * i / 3F, width, height * i / 3F, gridPaint);
        }
    }
}
