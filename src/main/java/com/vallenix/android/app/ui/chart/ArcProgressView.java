/*
 * Draws a semicircular progress gauge from three bitmaps: a background, a foreground shown only
 * inside a ring segment that grows with progress, and an indicator rotated to match. The padded
 * area is fitted to a centered 12:7 rectangle that clips all drawing. Each bitmap is stretched
 * over a square as wide as that rectangle, so only the top 7/12 of each image shows. Progress is
 * set directly or animated with a ValueAnimator, and each change schedules a redraw.
 */
package com.vallenix.android.app.ui.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.app.ui.R;

/** 圆弧比例图 */
public class ArcProgressView extends View {
    /**
     * Static scratch rectangle shared by all instances; only buildArcPath uses it, and it sets the
     * rectangle before each arc.
     */
    private static final RectF arcBounds = new RectF();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect drawBounds = new Rect();
    private final Rect clipBounds = new Rect();
    private final Path clipPath = new Path();
    private Bitmap bgBitmap;
    private Bitmap fgBitmap;
    private Bitmap indicatorBitmap;
    /**
     * Fraction of the gauge to fill, expected in 0..1; setProgress stores it without clamping.
     */
    private float progress = 0;

    public ArcProgressView(Context context) {
        super(context);
        loadBitmaps();
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    private void loadBitmaps() {

        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.report_semicircle_progress_bg);
        fgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.report_semicircle_progress_fg);
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.report_semicircle_progress_indicator);

        // In the layout editor a fixed 0.33 is used, so the preview shows a partly filled gauge.
        if (isInEditMode()) {
            progress = 0.33f;
        }
    }

    /**
     * Each call starts its own animator, which is not tied to any earlier one; every frame goes
     * through setProgress.
     */
    public void animateTo(float fromProgress, float toProgress, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromProgress, toProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        setProgress((float) animation.getAnimatedValue());
    }

    /**
     * @param val - 0~1
     */
    public void setProgress(float val) {
        progress = val;
        // postInvalidate works from any thread, so the value can come from animator callbacks or
        // elsewhere.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawBounds 是控件的绘制区域，clipBounds 是图片裁剪区域，保持 12:7 比例
        drawBounds.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Example: a 240x200 padded area is taller than 12:7, so the clip becomes 240x140,
        // centered with 30 px above and below; drawBounds then becomes the 240x240 square starting
        // at the clip's top.
        fitAspectRect(drawBounds, clipBounds);
        drawBounds.set(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.top + clipBounds.width());

        canvas.save();
        canvas.clipRect(clipBounds);
        // The background fills the clip; the second save lets the arc clip be undone before the
        // indicator is drawn at full clip.
        canvas.drawBitmap(bgBitmap, null, drawBounds, paint);
        canvas.save();
        buildArcPath(clipBounds, clipPath, progress);
        canvas.clipPath(clipPath);
        canvas.drawBitmap(fgBitmap, null, drawBounds, paint);
        canvas.restore();
        // The indicator image is rotated about the center of the square; at progress 0.5 it turns
        // 84.5 degrees.
        canvas.rotate(indicatorAngle(progress), drawBounds.centerX(), drawBounds.centerY());
        canvas.drawBitmap(indicatorBitmap, null, drawBounds, paint);
        canvas.restore();
    }

    /**
     * Maps progress to degrees: up to 0.05 gives 0, then the angle rises linearly so that 0.95
     * reaches the 169 cap; for example 0.5 gives 0.45 / 0.9 * 169 = 84.5. Negative progress also
     * gives 0.
     */
    private static float indicatorAngle(float progress) {
        float threshold = 0.05f;
        float max = 169f;
        return Math.min(max, Math.max(0, progress - threshold) / 0.9f * max);
    }

    /**
     * Builds a ring segment between an outer arc inset width/12 from the square and an inner arc
     * inset 2*width/11. Both start at 180 degrees, which is the left side, and sweep progress*180
     * degrees clockwise. Example: width 240 gives insets 20 and about 43.6, and progress 0.5
     * sweeps 90 degrees up to the top.
     */
    private static void buildArcPath(Rect rect, Path path, float progress) {
        float midAngle = progress * 180f;
        path.reset();
        float o0 = rect.width() * (1f / 12);
        arcBounds.set(
                rect.left + o0, rect.top + o0,
                rect.right - o0, rect.top + rect.width() - o0
        );
        // forceMoveTo true starts the contour at the outer arc's start point, since the path was
        // just reset.
        path.arcTo(arcBounds, 180f, midAngle, true);
        float o1 = rect.width() * (2f / 11);
        arcBounds.set(
                rect.left + o1, rect.top + o1,
                rect.right - o1, rect.top + rect.width() - o1
        );
        // The inner arc is traced backwards from the sweep end, and false joins it to the outer
        // arc's end with a line, so closing the path encloses a filled band.
        path.arcTo(arcBounds, 180f + midAngle, -midAngle, false);
        path.close();
    }

    /**
     * 将 rect2 缩小成 12:7 的比例，居中放在 rect1 中。
     */
    private static void fitAspectRect(Rect rect1, Rect rect2) {
        // Compares aspect ratios by cross-multiplying, to stay in integers; integer division
        // truncates. Example: 300x100 is wider than 12:7 (2100 > 1200), so the width becomes
        // 100*12/7 = 171 with (300-171)/2 = 64 px on the left; otherwise the full width is kept
        // and the height becomes width*7/12.
        if (7 * rect1.width() > 12 * rect1.height()) {
            int w = rect1.height() * 12 / 7;
            rect2.set(
                    rect1.left + (rect1.width() - w) / 2,
                    rect1.top,
                    rect1.left + (rect1.width() + w) / 2,
                    rect1.bottom
            );
        } else {
            int h = rect1.width() * 7 / 12;
            rect2.set(
                    rect1.left,
                    rect1.top + (rect1.height() - h) / 2,
                    rect1.right,
                    rect1.top + (rect1.height() + h) / 2
            );
        }
    }
}
