/*
 * Draws a score distribution curve sideways, with the score on the vertical axis, and marks the
 * user's own score. drawChart renders everything once into the cached totalBitmap. onDraw then
 * copies that bitmap and keeps re-posting invalidations while progress is below maxProgress.
 * setData swaps the data and drops the cache. The LoadMoreCallback methods let the host start this
 * loop with onExposed once per setData, because stopped blocks further exposure until the next
 * setData.
 */
package com.vallenix.android.business.question.view.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.business.question.R;

import unnamed.ApeLog;
import unnamed.ChartUtils;
import unnamed.ChineseNumberFormatter;
import unnamed.DensityUtils2;
import unnamed.LoadMoreCallback;
import unnamed.UiHelper;
import unnamed.VersionUtils;

public class ReportDistView  extends View implements LoadMoreCallback {

    /**
     * Whole rendered chart. Null means onDraw must rebuild it from distData at the current view
     * size.
     */
    private Bitmap totalBitmap;

    private DistData distData;

    /**
     * Pixel position of the user's marker inside the bitmap, or -1 for both when the score is
     * negative.
     */
    private Bitmap meBitmap;
    private float meX;
    private float meY;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final int labelWidth = UiHelper.dpToPx(50);

    // animation related:
    private int frameDelay;
    /**
     * Animation counters. progress grows by stepSize on each onDraw until it passes maxProgress,
     * with frameDelay milliseconds between frames. All three are derived from the user's score in
     * drawChart.
     */
    private float progress;
    private float stepSize;
    private float maxProgress;
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private static final int gap = UiHelper.dpToPx(3);

    public ReportDistView(Context context) {
        super(context);
        init();
    }

    public ReportDistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReportDistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // On versions that VersionUtils does not call legacy, drawing uses a software layer. In
        // the layout editor, fixed sample data is drawn into a 400dp square.
        if (!VersionUtils.isLegacyVersion()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (isInEditMode()) {
            distData = new DistData(100, 59, 30, 12.28);
            drawChart(getContext(),
                    ChartUtils.paddingWide,
                    DensityUtils2.dpToPx(400.0f) - ChartUtils.marginMedium,
                    DensityUtils2.dpToPx(400.0f) - ChartUtils.paddingMedium,
                    ChartUtils.marginLarge,
                    DensityUtils2.dpToPx(400.0f),
                    DensityUtils2.dpToPx(400.0f),
                    distData.count, (int) distData.score, distData.mean, distData.stdDev);
        }
    }

    /**
     * Clears the cached bitmap so the next onDraw renders the new data, and re-arms exposure. With
     * replay the progress restarts at once and stopped becomes true again, so the host will not
     * expose it a second time.
     */
    public void setData(DistData distData, boolean replay) {
        this.distData = distData;
        totalBitmap = null;
        stopped = false;
        if (replay) {
            onExposed();
        }
    }

    /**
     * Sizes the chart to the view's content area, which is the width and height minus padding, and
     * truncates the score to a whole-number index for the marker.
     */
    private void redraw(int count, double score, float mean, float stdDev) {
        int totalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int totalHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        drawChart(getContext(),
                ChartUtils.paddingWide,
                totalHeight - ChartUtils.marginMedium,
                totalWidth - ChartUtils.paddingMedium,
                ChartUtils.marginLarge,
                totalWidth,
                totalHeight,
                count, (int) score, mean, stdDev);
    }

    private void drawChart(Context context, int staticOffsetX, int staticBottom,
            int staticRight, int staticOffsetY, int totalWidth, int totalHeight,
            int count, int me, float mean, float stdDev) {
        totalBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(totalBitmap);

        // The chart area excludes the fixed left and right paddings and the top and bottom margins
        // from ChartUtils.
        int drawableWidth = totalWidth - ChartUtils.paddingWide - ChartUtils.paddingMedium;
        float drawableHeight = totalHeight - ChartUtils.marginLarge - ChartUtils.marginMedium;
        // Vertical pixels per score unit. For example, count 100 with 300px of height gives 3px
        // per point.
        float rounds = drawableHeight / count;

        float[] scores = ChartUtils.buildGaussianKernel(count, mean, stdDev);
        // The scores are rescaled so the peak of the curve reaches 80% of the drawable width.
        ChartUtils.scaleAll(scores, drawableWidth * 0.8f / ChartUtils.findMax(scores));

        Path path = new Path();
        float farX = 0;
        path.moveTo(0, drawableHeight);
        // Index 0 sits at the bottom (y = drawableHeight) and index count at the top (y = 0). With
        // 3px per point, score 59 lands at y = 41 * 3 = 123. Closing the path back to (0,0) makes
        // the fill cover the area between the curve and the left edge.
        for (int i = 0; i <= count; i++) {
            path.lineTo(scores[i], (count - i) * rounds);
            farX = Math.max(scores[i], farX);
        }
        path.lineTo(0, 0);

        canvas.save();
        canvas.translate(staticOffsetX, staticOffsetY);
        int totalColor = getResources().getColor(R.color.report_dist_total);
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        // A horizontal gradient in the total colour, from alpha 60 at the curve's widest x to
        // alpha 30 at the left edge. The same path is then stroked at 4dp with round caps in full
        // colour.
        Shader mShader = new LinearGradient(farX, 0, 0, 0,
                Color.argb(60, Color.red(totalColor), Color.green(totalColor), Color.blue(totalColor)),
                Color.argb(30, Color.red(totalColor), Color.green(totalColor), Color.blue(totalColor)),
                Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        canvas.drawPath(path, paint);

        paint.reset();
        paint.setStrokeWidth(DensityUtils2.dpToPx(4));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(totalColor);
        canvas.drawPath(path, paint);
        canvas.restore();

        // The marker sits on the curve at the truncated score. The animation target is the bottom
        // margin plus the height up to that score, so higher scores animate longer.
        if (me < 0) {
            meX = meY = -1;
        } else {
            meX = staticOffsetX + scores[me];
            meY = staticOffsetY + rounds * (count - me);
            meBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dist_bg_me);
            drawMeMarker(canvas, meBitmap, meX, meY, distData.score, paint);

            maxProgress = ChartUtils.marginMedium + rounds * me;
            stepSize = ChartUtils.toStrokeWidth(maxProgress);
            frameDelay = ChartUtils.roundedRatio(stepSize, maxProgress);
        }
    }

    private void drawMeMarker(Canvas canvas, Bitmap bitmap, float x, float y, double score, Paint p) {
        // mark the dot:
        p.reset();
        p.setColor(getResources().getColor(R.color.report_dist_me_text));
        p.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, DensityUtils2.dpToPx(4), p);
        // draw the image:
        RectF imageRect = new RectF(x - DensityUtils2.dpToPx(25), y - DensityUtils2.dpToPx(25),
                x - DensityUtils2.dpToPx(-89), y - DensityUtils2.dpToPx(-31));
        canvas.drawBitmap(bitmap, null, imageRect, p);
        // draw text:
        p.setTextSize(getResources().getDimension(R.dimen.text_normal));
        String meScore = ChineseNumberFormatter.format(score, 1) + "分";
        Rect textRect = new Rect();
        p.getTextBounds(meScore, 0, meScore.length(), textRect);
        // The score text, formatted to one decimal with the points suffix, is centred in the
        // badge, then shifted right by 10% of its width and up by 5% of its height.
        canvas.drawText(meScore,
                imageRect.left + (imageRect.width() - textRect.width()) / 2 + imageRect.width() * 0.1f,
                imageRect.bottom - (imageRect.height() - textRect.height()) / 2 - imageRect.height() * 0.05f,
                p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (distData == null) {
            return;
        }
        if (totalBitmap == null) {
            ApeLog.logError(this, "report dist view total bitmap is null");
            redraw(distData.count, distData.score, distData.mean, distData.stdDev);
        }
        canvas.drawBitmap(totalBitmap, 0, 0, paint);

        // The bitmap is never redrawn here. The frame loop only schedules repeated invalidations
        // until progress exceeds maxProgress.
        if (progress <= maxProgress)
            postDelayed(invalidateTask, frameDelay);

        progress += stepSize;
    }

    private void resetProgress() {
        progress = 0.0f;
        invalidate();
    }

    @Override
    public int getHeightTolerance() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    private boolean stopped;

    /**
     * resetProgress sets progress to 0 and invalidates, which restarts the frame loop. stopped
     * makes isExposable false until setData is called again.
     */
    @Override
    public void onExposed() {
        resetProgress();
        stopped = true;
    }

    @Override
    public boolean isExposable() {
        return !stopped;
    }

    public static class DistData {
        public int count;
        public double score;
        public float mean;
        public float stdDev;

        /**
         * mean and stdDev are narrowed from double to float here.
         */
        public DistData(int count, double score, double mean, double stdDev) {
            this.count = count;
            this.score = score;
            this.mean = (float) mean;
            this.stdDev = (float) stdDev;
        }
    }
}
