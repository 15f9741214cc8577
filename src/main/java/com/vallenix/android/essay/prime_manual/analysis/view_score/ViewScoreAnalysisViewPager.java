/*
 * Sizes a ViewPager to the height of its current page, not its tallest child, and animates the
 * change when that height differs. onMeasure gets the adapter's cached view for the current item,
 * measures it with unbounded height and raises the result to the minimum height. A zero layout
 * height, or a spec that already matches, is applied at once. Any other height starts
 * animateHeight, which tweens the layout height over 300 ms and calls requestLayout each frame, so
 * onMeasure runs again. The listener-driven animating flag stops a second tween from starting
 * while one runs.
 */
package com.vallenix.android.essay.prime_manual.analysis.view_score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.viewpager.widget.ViewPager;

import unnamed.ScoreAnalysisAdapter;

public class ViewScoreAnalysisViewPager extends ViewPager {
    public ViewScoreAnalysisViewPager(Context context) {
        super(context);
    }

    public ViewScoreAnalysisViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getAdapter() == null) {
            return;
        }

        // The cast assumes any adapter set on this pager is a ScoreAnalysisAdapter; any other
        // adapter type throws ClassCastException here.
        ScoreAnalysisAdapter adapter = (ScoreAnalysisAdapter) getAdapter();
        View cachedView = adapter.getCachedView(getCurrentItem());

        int targetHeight = 0;
        if (cachedView != null) {
            // UNSPECIFIED height lets the page report its full content height instead of being
            // clipped by the incoming spec.
            cachedView.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            targetHeight = cachedView.getMeasuredHeight();

            if (targetHeight < getMinimumHeight()) {
                targetHeight = getMinimumHeight();
            }
        }

        int measureHeight = MeasureSpec.makeMeasureSpec(targetHeight,
                MeasureSpec.EXACTLY);
        // Example: with a layout height of 400 and a target of 600, the else branch animates 400
        // to 600, and this pass keeps the parent's spec.
        if (getLayoutParams().height == 0
                || (heightMeasureSpec == measureHeight)) {
            heightMeasureSpec = measureHeight;
        } else {
            animateHeight(getLayoutParams().height, targetHeight);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Boolean animating = false;

    private void animateHeight(final int fromHeight, final int toHeight) {
        if (animating) {
            return;
        }

        // delta may be negative, so the same tween also shrinks: 600 to 400 gives -200 and a
        // height of 500 halfway through.
        final int delta = toHeight - fromHeight;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation transformation) {
                // Assigning toHeight exactly on the last frame keeps int truncation from leaving
                // the height short.
                if (interpolatedTime >= 1) {
                    getLayoutParams().height = toHeight;
                } else {
                    int offset = (int) (delta * interpolatedTime);
                    getLayoutParams().height = fromHeight + offset;
                }
                requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(300);
        startAnimation(animation);
    }
}
