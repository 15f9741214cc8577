package com.vallenix.android.common.ui.container;

import com.vallenix.android.theme.ThemePlugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.VisibilityObserver;

/**
 * Frame layout that reports its own visibility changes to an observer.
 */
public class FbFrameLayout extends FrameLayout implements VisibilityObserver.ObserverRegistrar {

    private VisibilityObserver observer;

    public FbFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbFrameLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    /**
     * Runs from every constructor after super, before any subclass field initializers; attrs is
     * null for the one-argument constructor.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {}

    @Override
    public void setObserver(VisibilityObserver observer) {
        this.observer = observer;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ancestor visibility changes also arrive here with changedView set to the ancestor; only
        // this view's own changes are forwarded.
        if (observer != null && changedView == this) {
            observer.onVisibilityChanged(changedView, visibility);
        }
    }

    /** The plugin this view's theme colours and drawables are applied through. */
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    /** Applies this view's theme colours; subclasses apply theirs after calling super. */
    public void applyTheme() {
    }
}
