/*
 * A ConstraintLayout that tells a registered VisibilityObserver when its own visibility changes.
 * Each of the three constructors calls the empty init hook after super, so a subclass can override
 * init to set itself up. setObserver replaces any earlier observer, and passing null stops the
 * reports.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.VisibilityObserver;

/**
 * Constraint layout that reports its own visibility changes to an observer.
 */
public class FbConstraintLayout extends ConstraintLayout implements VisibilityObserver.ObserverRegistrar {

    private VisibilityObserver observer;

    public FbConstraintLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public FbConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, LayoutInflater.from(context), attrs);
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {}

    @Override
    public void setObserver(VisibilityObserver observer) {
        this.observer = observer;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also runs when an ancestor's visibility changes, so the identity
        // check forwards only changes made to this layout itself.
        if (observer != null && changedView == this) {
            observer.onVisibilityChanged(changedView, visibility);
        }
    }
}
