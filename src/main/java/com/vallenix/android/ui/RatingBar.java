/*
 * Draws five stars, lighting as many as the score rounds to, and lets touch pick a whole-star
 * score. setScore stores the score, redraws and tells the score-changed listener. Touch goes
 * through setScore and then also tells the select listener, so a touch fires both listeners while
 * a set from code fires only the first. The width is split into five equal cells, and one reused
 * star path is rebuilt for each cell while drawing.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a score. With scroll-to-select on, a touch or drag selects the score of the star
 * under the finger (at least one, at most the enabled stars) and tells the select listener.
 */
public class RatingBar extends View {

    /** Told the new score. */
    public interface OnScoreChangedListener {
        /**
         * Touch always passes a whole number from one to five; setScore passes whatever float it
         * was given.
         */
        void onScoreChanged(float score);
    }

    private static final int STAR_COUNT = 5;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Starts at zero, so no star is lit until a score is set; drawing rounds it, so 2.5 lights
     * three stars.
     */
    private float score;
    private boolean scrollToSelect = true;
    /**
     * Touch clamps this to STAR_COUNT as well, so a larger value acts as five; zero or less still
     * lets touch pick one star, since touch never selects fewer than one.
     */
    private int maxEnabledStars = STAR_COUNT;
    private OnScoreChangedListener onScoreChanged;
    private OnScoreChangedListener onSelectListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onPaint.setColor(0xFFFFB900);
        offPaint.setColor(0xFFE0E0E0);
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        // A repeat value returns here, with no redraw and no listener call.
        if (this.score == score) {
            return;
        }
        this.score = score;
        invalidate();
        if (onScoreChanged != null) {
            onScoreChanged.onScoreChanged(score);
        }
    }

    public void setScrollToSelect(boolean scrollToSelect) {
        this.scrollToSelect = scrollToSelect;
    }

    /** Touch can select at most this many stars. */
    public void setMaxEnabledStars(int maxEnabledStars) {
        this.maxEnabledStars = maxEnabledStars;
    }

    public void setOnScoreChanged(OnScoreChangedListener listener) {
        this.onScoreChanged = listener;
    }

    public void setOnSelectListener(OnScoreChangedListener listener) {
        this.onSelectListener = listener;
    }

    /** Wrapping its content, the bar is a row of five stars 24dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2, each star is 48px and the wanted size is 240x48; resolveSize keeps this
        // within an AT_MOST limit and gives way to an EXACTLY size.
        int star = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STAR_COUNT, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is zero, and the cell division below would divide by it, so the
        // event goes to the default handling.
        if (!scrollToSelect || !isEnabled() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = (float) getWidth() / STAR_COUNT;
            // With a width of 500, cells are 100 wide: x = 250 gives ceil(2.5) = 3 stars, x = 0
            // gives 0, which is raised to 1, and x past the right edge is cut back to the cap.
            int stars = (int) Math.ceil(event.getX() / cell);
            stars = Math.max(1, Math.min(stars, Math.min(maxEnabledStars, STAR_COUNT)));
            // The int star count is compared with the float score, so moving within one cell
            // during a drag fires nothing.
            if (stars != score) {
                setScore(stars);
                if (onSelectListener != null) {
                    onSelectListener.onScoreChanged(stars);
                }
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // Once a press starts on the bar, scrolling parents may not take the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Down, move and up are all consumed, so the rest of the gesture keeps arriving here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / STAR_COUNT;
        // The radius is 90% of half the smaller of cell width and height, so each star fits its
        // cell both ways with a margin.
        float radius = Math.min(cell, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, radius);
            canvas.drawPath(star, i < Math.round(score) ? onPaint : offPaint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        // The ten vertices alternate between the outer radius and 0.4 of it, 36 degrees apart,
        // starting at the top (pi/2); y is subtracted because screen y grows downward.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
