/*
 * Hides views inside a subtree whenever its layout or scroll position changes, with a
 * caller-supplied predicate choosing which views to hide.
 */
package com.vallenix.android.module.kaoyan.moment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.LifecycleObserver;
import unnamed.ValueMapper;

public class KYMomentUtils implements LifecycleObserver {
    /**
     * On every layout pass and scroll, hides visible views under rootView that the matcher accepts.
     */
    public static void hideMatchingViews(final ViewGroup rootView,
            final ValueMapper<View, Boolean> matcher) {
        // A null root or null matcher registers nothing and returns silently.
        if (rootView == null || matcher == null) {
            return;
        }

        // Both listeners stay registered on the view tree observer and rescan the whole subtree on
        // each callback, so views added or shown later are caught too.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hideMatchingChildren(rootView, matcher);
            }
        });
        rootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                hideMatchingChildren(rootView, matcher);
            }
        });
    }

    /**
     * Depth-first walk that skips views that are not visible, along with their subtrees. A match
     * is set to GONE, the walk leaves that group's remaining siblings for a later pass, and a
     * matching ViewGroup is hidden whole without descending into it. For example, with visible
     * matching siblings A and B, one pass hides only A. The relayout that hiding A requests
     * triggers another scan, which skips A and hides B.
     */
    private static void hideMatchingChildren(ViewGroup rootView,
            ValueMapper<View, Boolean> matcher) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (matcher.apply(child)) {
                child.setVisibility(View.GONE);
                return;
            } else if (child instanceof ViewGroup) {
                hideMatchingChildren((ViewGroup) child, matcher);
            }
        }
    }
}
