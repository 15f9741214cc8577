/*
 * Lets an AppBarLayout be pulled down past its resting offset to reveal a second-floor area. When
 * the gesture ends, it animates the bar either to top 0 or back to the offset given by the
 * callback's getScrollRange. Every scroll and touch entry point first calls ensureViews, which
 * resolves three views lazily and caches them. The touch and nested-scroll hooks set the shared
 * flags touchMoved and flinging. onStopNestedScroll and ACTION_UP read these flags to decide when
 * to call settle. The SecondFloorCallback decides whether the header counts as visible and may
 * rewrite drag distances.
 */
package com.vallenix.android.ui.secondfloor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.AppBarAnimator;
import unnamed.SecondFloorCallback;

public class SecondFloorAppbarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * Resolved by ensureViews: the bar's first child, then that group's first and second children.
     */
    private ViewGroup secondFloorView;
    private View headerView;
    private View contentView;

    /**
     * Placeholder with an empty body, used until setSecondFloorListener replaces it, so its
     * methods answer with the callback type's own defaults.
     */
    private SecondFloorCallback secondFloorListener = new SecondFloorCallback() {
    };

    /**
     * touchMoved is set by any move event and flinging by nested flings. onStopNestedScroll clears
     * both only after it has settled the bar.
     */
    private boolean touchMoved = false;
    private boolean flinging = false;
    /**
     * Set from outside. When false, onNestedScroll blocks downward pulls once the top reaches the
     * offset, and onStopNestedScroll never settles.
     */
    private boolean expanded;

    public void setSecondFloorListener(SecondFloorCallback callback) {
        this.secondFloorListener = callback;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public SecondFloorAppbarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateTo(AppBarLayout appBarLayout, int value, long duration, Runnable runnable) {
        AppBarAnimator.animateToOffset(SecondFloorAppbarLayoutBehavior.this, value, appBarLayout, duration, runnable);
    }


    public int getSecondFloorOffset() {
        return secondFloorListener.getScrollRange();
    }

    private void onFloorShown() {
        secondFloorListener.onFlingStart();
    }

    public void showSecondFloor(AppBarLayout appBarLayout) {
        // Animates the top to 0 and hands onFloorShown to the animator. onSnapEnd is reported as
        // soon as animateToOffset returns.
        AppBarAnimator.animateToOffset(SecondFloorAppbarLayoutBehavior.this, 0, appBarLayout, this::onFloorShown);
        secondFloorListener.onSnapEnd();
    }

    private void onFloorHidden() {
        secondFloorListener.onDragEnd();
    }

    public void hideSecondFloor(AppBarLayout appBarLayout) {
        // Animates back to the callback's scroll range and hands onFloorHidden to the animator.
        // onFlingEnd is reported once that call returns.
        AppBarAnimator.animateToOffset(SecondFloorAppbarLayoutBehavior.this, getSecondFloorOffset(), appBarLayout, this::onFloorHidden);
        secondFloorListener.onFlingEnd();
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        ensureViews(abl);
        // Header state is refreshed before the default pre-scroll handling runs.
        updateState(abl, type);
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }


    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        ensureViews(abl);

        // The bar is not expanded, its top is at or past the offset, and the leftover is a
        // downward (negative) one: default handling is skipped entirely.
        if (!expanded && abl.getTop() >= getSecondFloorOffset() && dyUnconsumed < 0) {
            return;
        }

        // Only finger-driven scrolls inside the second-floor range let the callback rewrite the
        // leftover distance. Flings pass through unchanged.
        if (abl.getTop() > getSecondFloorOffset() && type == ViewCompat.TYPE_TOUCH) {
            dyUnconsumed = secondFloorListener.getScrollOffset(secondFloorView, headerView, contentView, dyUnconsumed);
        }

        if (!expanded) {
            // Bounds the leftover from below by how far the top is past the offset. With top 150
            // and offset 100, any value under 50 becomes 50; at top 100, a negative value becomes
            // 0.
            dyUnconsumed = Math.max(dyUnconsumed, abl.getTop() - getSecondFloorOffset());
        }

        updateState(abl, type);
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    private void updateState(AppBarLayout abl, int type) {
        // State is reported only while the top is at or beyond the offset and the scroll is
        // touch-driven.
        if (abl.getTop() < getSecondFloorOffset()) {
            return;
        }

        if (type != ViewCompat.TYPE_TOUCH) {
            return;
        }
        boolean headerVisible = secondFloorListener.isHeaderVisible(abl, secondFloorView, contentView);
        secondFloorListener.onHeaderSettled(abl, secondFloorView, contentView, headerVisible);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, int type) {
        ensureViews(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);

        if (expanded) {
            boolean callSettle = false;
            // A RecyclerView sends a touch stop and then a separate non-touch stop for its fling,
            // so only the latter counts here. Other targets settle on any stop after a fling.
            if (target instanceof RecyclerView) {
                callSettle = flinging && type == ViewCompat.TYPE_NON_TOUCH;
            } else {
                callSettle = flinging;
            }
            // A drag that ended without a fling settles on its touch stop.
            if (touchMoved && !flinging && type == ViewCompat.TYPE_TOUCH) {
                callSettle = true;
            }

            if (callSettle) {
                settle(abl);
                touchMoved = false;
                flinging = false;
            }
        }
    }

    private void settle(AppBarLayout abl) {
        // Nothing to do once the top is at or above the offset. Otherwise the callback's
        // visibility answer picks the open or the closed position.
        if (abl.getTop() <= getSecondFloorOffset()) {
            return;
        }
        boolean secondFloorVisible = secondFloorListener.isHeaderVisible(abl, secondFloorView, contentView);

        if (secondFloorVisible) {
            showSecondFloor(abl);
        } else {
            hideSecondFloor(abl);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent event) {
        return handleInterceptTouch(parent, child, event);
    }

    public boolean handleInterceptTouch(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent event) {
        ensureViews(child);
        // touchMoved is sticky: any move here or in handleTouch sets it, and only
        // onStopNestedScroll clears it after a settle.
        touchMoved |= event.getAction() == MotionEvent.ACTION_MOVE;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            flinging = false;
        }
        // A new finger-down refreshes header state and cancels any running offset animation, so
        // the gesture starts from where the bar is.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            updateState(child, ViewCompat.TYPE_TOUCH);
            AppBarAnimator.cancelAnimation(child);
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        return handleTouch(parent, child, ev);
    }

    public boolean handleTouch(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        ensureViews(child);
        touchMoved |= ev.getAction() == MotionEvent.ACTION_MOVE;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            updateState(child, ViewCompat.TYPE_TOUCH);
        }
        // 头部未完全收起时消费 move
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && child.getTop() > -headerView.getHeight()) {
            return true;
        }

        // 用户手势结束时回弹二楼并消费 up
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchMoved) {
            // Settles without clearing touchMoved, which stays set until onStopNestedScroll runs a
            // settle.
            settle(child);
            return true;
        }

        // 未展开且处于二楼区域时不处理 move
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !expanded && child.getTop() > getSecondFloorOffset()) {
            return false;
        }

        return super.onTouchEvent(parent, child, ev);
    }

    public void ensureViews(AppBarLayout abl) {
        // Returns early once all three views are cached, so onDragStart fires only on the first
        // successful lookup.
        if (secondFloorView != null && headerView != null && contentView != null) {
            return;
        }
        if (abl.getChildCount() < 1 || !(abl.getChildAt(0) instanceof ViewGroup)) {
            throw new IllegalStateException("SecondFloor AppbarLayout must have a second floor view");
        }
        secondFloorView = (ViewGroup) abl.getChildAt(0);
        if (secondFloorView.getChildCount() < 2) {
            throw new IllegalStateException("SecondFloor must have tow children");
        }
        headerView = secondFloorView.getChildAt(0);
        contentView = secondFloorView.getChildAt(1);

        secondFloorListener.onDragStart(secondFloorView, headerView, contentView);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return handleNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

    public boolean handleNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // 由子 view 发起的 fling 记为惯性滑动
        this.flinging = abl != target;
        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

}
