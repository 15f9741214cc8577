/*
 * Draws a horizontal step indicator: a track line at a fixed height with up to five evenly spaced
 * markers, each with a centred text label below. setSteps stores the labels and the highlighted
 * index, then redraws. onMeasure fixes the height and has StepLabels compute each label's left x
 * from the available width. onDraw reuses those positions, or computes them itself when they are
 * still empty. Marker spacing and label layout both divide the track into four equal gaps, so a
 * fifth marker lands at the right end.
 */
package com.vallenix.android.module.jingpinban.rewardedtask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.module.jingpinban.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtils;

public class StepProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes are converted from dp/sp once, when the view is created; centerY is the y of the track
     * and the marker centres, and labelY is the text baseline.
     */
    final int strokeWidth = DensityUtils.dp2px(2);
    final int centerY = DensityUtils.dp2px(11);
    final int labelY = DensityUtils.dp2px(37);
    final float labelTextSize = DensityUtils.sp2px(10);
    private Bitmap pointBitmap;
    private Bitmap completeBitmap;
    private StepLabels stepLabels;
    private int currentIndex;
    /**
     * ARGB colours: progressColor paints the track, currentColor the highlighted label, and
     * pendingColor every other label.
     */
    final int progressColor = 0xffffe9dc;
    final int currentColor = 0xfffe7d47;
    final int pendingColor = 0xffaeb6c2;


    /**
     * Width of the wider marker bitmap, refreshed on each measure.
     */
    int pointWidth;
    private final Point lastTouch = new Point();

    public StepProgressView(Context context) {
        super(context);
        loadBitmaps(context);
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps(context);
    }

    public StepProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps(context);
    }

    /**
     * Every constructor calls this, because onMeasure and onDraw read both bitmaps' widths and
     * need them loaded before the first layout.
     */
    void loadBitmaps(Context context) {
        pointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.jpb_progress_step_point);
        completeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.jpb_progress_step_complete);
    }

    /**
     * progress is the zero-based index of the highlighted step. Label positions are computed in
     * onMeasure, or in onDraw if none exist yet; this call redraws but does not request a new measure.
     */
    public void setSteps(List<String> stepTaskPoints, int progress) {
        stepLabels = new StepLabels(stepTaskPoints);
        currentIndex = progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to labelY plus 5dp whatever the parent asks, which leaves room
        // below the label baseline; only the width comes from the parent spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(labelY + DensityUtils.dp2px(5), MeasureSpec.EXACTLY));
        pointWidth = Math.max(pointBitmap.getWidth(), completeBitmap.getWidth());
        // Half the wider marker is inset at each end so the end markers are not clipped. Example:
        // measured width 400, no padding, widest marker 20 gives startX 10 and endX 390.
        int with = Math.max(completeBitmap.getWidth(), pointBitmap.getWidth()) >> 1;
        int startX = with + getPaddingStart();
        int endX = getMeasuredWidth() - getPaddingEnd() - with;
        paint.setTextSize(labelTextSize);
        // If labels are set after this measure, onDraw lays them out instead.
        if (stepLabels != null) {
            stepLabels.layoutLabels(paint, startX, endX - startX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch.set((int) event.getX(), (int) event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until labels exist.
        if (stepLabels == null || stepLabels.labels.size() == 0) {
            return;
        }

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        int with = Math.max(completeBitmap.getWidth(), pointBitmap.getWidth()) >> 1;
        int startX = with + getPaddingStart();
        int endX = getWidth() - getPaddingEnd() - with;
        // Positions are empty when setSteps ran after the last measure; they are then computed
        // here with the text size that onMeasure set on the shared paint.
        if (stepLabels.positions.isEmpty()) {
            stepLabels.layoutLabels(paint, startX, endX - startX);
        }
        // This is the gap between markers. With the example above, 380 / 4 = 95, which puts marker
        // centres at 10, 105, 200, 295 and 390.
        int step = (endX - startX) / 4;

        // The track stops at the last drawn marker: with three labels it runs from 10 to 200, and
        // with one label it has zero length.
        canvas.drawLine(startX, centerY, startX + Math.min(4, stepLabels.labels.size() - 1) * step, centerY, paint);

        int centerX = startX;

        for (int i = 0; i < stepLabels.labels.size(); i++) {
            // Steps past index 4 are skipped, so at most five are drawn.
            if (i <= 4) {
                // Only the step equal to currentIndex gets the complete bitmap and the bold
                // highlighted label; steps before and after it look the same. The colour set here
                // is the one drawText uses below.
                if (i == currentIndex) {
                    canvas.drawBitmap(completeBitmap, centerX - (completeBitmap.getWidth() >> 1), centerY - (completeBitmap.getHeight() >> 1), paint);
                    paint.setColor(currentColor);
                    paint.setFakeBoldText(true);
                } else {
                    canvas.drawBitmap(pointBitmap, centerX - (pointBitmap.getWidth() >> 1), centerY - (pointBitmap.getHeight() >> 1), paint);
                    paint.setColor(pendingColor);
                    paint.setFakeBoldText(false);
                }
                // centerX moves on before the label is drawn, but the label uses its precomputed
                // left edge, not centerX.
                centerX += step;
                String name = stepLabels.labels.get(i);
                // Positions are keyed by step index, so duplicate labels keep their own
                // position.
                Integer left = stepLabels.positions.get(String.valueOf(i));
                canvas.drawText(name, left, labelY, paint);
            }
        }
    }

    static class StepLabels {
        final List<String> labels;
        final Map<String, Integer> positions = new HashMap<>();

        private StepLabels(List<String> labels) {
            this.labels = labels;
        }

        /**
         * Each label's left edge is its marker centre minus half its measured width: with startX
         * 10 and a 30px-wide label, the first label starts at -5. Every index gets an entry, so
         * onDraw's lookup finds one for each step it draws.
         */
        public void layoutLabels(Paint paint, int startX, int measure) {
            positions.clear();
            int step = measure / 4;
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i);
                float length = paint.measureText(label);
                positions.put(String.valueOf(i), startX - ((int) length >> 1));
                startX += step;
            }
        }
    }
}
