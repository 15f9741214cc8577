/*
 * A FrameLayout that asks for window insets again whenever a child is added and passes the insets
 * it receives to each of its children. The hierarchy listener set in the constructor triggers the
 * request, and onApplyWindowInsets fans the same insets object out to every child before returning
 * it unchanged.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * 添加子View时重新请求WindowInsets，并把收到的insets分发给每个子View。
 */
public class WindowInsetsFrameLayout extends FrameLayout {

    public WindowInsetsFrameLayout(Context context) {
        this(context, null);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children added after insets were dispatched would otherwise receive none, so each
        // addition requests a fresh dispatch.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // requestApplyInsets exists from API 20; older versions use
                // requestFitSystemWindows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    requestApplyInsets();
                } else {
                    requestFitSystemWindows();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            for (int i = 0; i < getChildCount(); i ++) {
                // Every child gets the same incoming insets; a child's returned insets are not
                // passed to its siblings.
                getChildAt(i).dispatchApplyWindowInsets(insets);
            }
        }
        // Returned as received, so the parent sees nothing consumed.
        return insets;
    }
}
