/*
 * Draws a ring showing progress. A light full circle sits under a blue arc that starts at the top
 * and sweeps clockwise in proportion to done over total. A bitmap in the centre shows whether all
 * items are done. setProgress stores both counts and asks for a redraw through postInvalidate,
 * which works from any thread.
 */
package com.vallenix.android.module.recite.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.module.recite.R;

import unnamed.AppContext;
import unnamed.ColorResolver;
import unnamed.DimenUtils;

public class ReciteProgressView extends View {
    public ReciteProgressView(Context context) {
        super(context);
    }

    public ReciteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReciteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int total;
    private int done;

    public void setProgress(int total, int done) {
        this.total = total;
        this.done = done;
        postInvalidate();
    }

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Both bitmaps are decoded once for each view, from the application's resources.
     */
    private final Bitmap finishedBitmap = BitmapFactory.decodeResource(AppContext.getApp()
                    .getResources(),
            R.drawable.recite_progress_finished);
    private final Bitmap unfinishedBitmap = BitmapFactory.decodeResource(AppContext.getApp()
                    .getResources(),
            R.drawable.recite_progress_unfinished);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of the smaller side, so the ring fits a view that is not square.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // 绘制未完成的圆环背景
        strokePaint.setColor(0xFFF2F2F5);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DimenUtils.dpToPx(4));
        // The radius is reduced by 2 dp, half of the 4 dp stroke, because the stroke is centred on
        // the path and would otherwise be clipped at the edges.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - DimenUtils.dpToPx(2), strokePaint);

        // 进度圆弧
        int outerOffset = DimenUtils.dpToPx(2);
        arcBounds.set(getWidth() / 2f - radius + outerOffset, getHeight() / 2f - radius + outerOffset,
                getWidth() / 2f + radius - outerOffset, getHeight() / 2f + radius - outerOffset);
        strokePaint.setColor(ColorResolver.getColor(R.color.fb_blue));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // With done 3 and total 12 the sweep is 90°, a quarter circle from the top. When total is
        // 0 the ring is drawn full.
        canvas.drawArc(arcBounds, -90f, total > 0 ? done * 360f / total : 360f, false, strokePaint);

        // 居中的icon
        float iconOffset = radius / 2f;
        arcBounds.set(arcBounds.centerX() - iconOffset, arcBounds.centerY() - iconOffset,
                arcBounds.centerX() + iconOffset, arcBounds.centerY() + iconOffset);
        // done >= total picks the finished image, and that includes 0 of 0.
        canvas.drawBitmap(done >= total ? finishedBitmap : unfinishedBitmap,
                null, arcBounds, strokePaint);
    }
}
