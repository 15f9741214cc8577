package com.vallenix.android.ui.pathlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that pages through segments of its content. Scrolling stays free inside the
 * current segment; a drag FLIP_DISTANCE past either end of it is offered to the callback on
 * release (which may flip to another segment with setScrollYRange), and otherwise the view settles
 * back into the segment.
 */
public class FlipPageScrollView extends ScrollView {

    /** How far past a segment end a drag must reach to flip the page on release. */
    public static final int FLIP_DISTANCE = (int) (80 * Resources.getSystem().getDisplayMetrics().density);

    public static final int MODE_IDLE = 0;
    public static final int MODE_SETTLING = 1;
    public static final int MODE_DRAGGING = 2;

    /** Hears the scroll position against the current segment's first and last scroll offsets. */
    public interface ScrollCallback {
        /**
         * On release at least FLIP_DISTANCE outside the segment: true when the callback moves the
         * scroll itself (flips the page); otherwise the view settles back into the segment.
         */
        boolean interceptScroll(int scrollY, int top, int bottom);

        void onScroll(int scrollY, int top, int bottom);
    }

    private ScrollCallback callback;
    private int segmentTop;
    private int segmentRange = Integer.MAX_VALUE / 2;
    private int scrollMode = MODE_IDLE;
    private ValueAnimator animator;

    public FlipPageScrollView(Context context) {
        super(context);
    }

    public FlipPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipPageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    private int getSegmentBottom() {
        return segmentTop + Math.max(0, segmentRange - getHeight());
    }

    /** Makes [start, start + range] of the content the current segment. */
    public void setScrollYRange(int start, int range) {
        this.segmentTop = start;
        this.segmentRange = range;
    }

    /** Sets the segment and scrolls into it over duration milliseconds. */
    public void setScrollYRange(int start, int range, int duration) {
        setScrollYRange(start, range);
        settleTo(clamp(getScrollY()), duration);
    }

    /** Sets the segment and scrolls to offset within it over duration milliseconds. */
    public void setScrollYRange(int start, int range, int duration, int offset) {
        setScrollYRange(start, range);
        settleTo(clamp(start + offset), duration);
    }

    private int clamp(int scrollY) {
        return Math.max(segmentTop, Math.min(getSegmentBottom(), scrollY));
    }

    private void settleTo(int target, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        if (target == getScrollY()) {
            scrollMode = MODE_IDLE;
            return;
        }
        scrollMode = MODE_SETTLING;
        animator = ValueAnimator.ofInt(getScrollY(), target);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(animation -> scrollTo(getScrollX(), (Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollMode = MODE_IDLE;
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (animator != null) {
                animator.cancel();
            }
            scrollMode = MODE_DRAGGING;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // No fling: the page either flips or settles back into its segment.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            scrollMode = MODE_IDLE;
            onRelease();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onRelease() {
        int scrollY = getScrollY();
        int top = segmentTop;
        int bottom = getSegmentBottom();
        if (scrollY >= top && scrollY <= bottom) {
            return;
        }
        boolean farEnough = top - scrollY >= FLIP_DISTANCE || scrollY - bottom >= FLIP_DISTANCE;
        if (farEnough && callback != null && callback.interceptScroll(scrollY, top, bottom)) {
            return;
        }
        settleTo(clamp(scrollY), 300);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            callback.onScroll(t, segmentTop, getSegmentBottom());
        }
    }
}
