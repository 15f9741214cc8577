package com.vallenix.android.common.ui.container;

import com.vallenix.android.theme.ThemePlugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.VisibilityObserver;

/**
 * Relative layout that reports its own visibility changes to an observer.
 */
public class FbRelativeLayout extends RelativeLayout implements VisibilityObserver.ObserverRegistrar {

    /**
     * Set only when the constructor received attributes.
     */
    private boolean attributesParsed = false;

    public FbRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbRelativeLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    /**
     * applyAttributes runs here from the constructor, before subclass fields are initialised.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        if (attrs != null) {
            attributesParsed = true;
            applyAttributes(attrs);
        }
        readAttributes(attrs);
        inflateLayout(context, inflater, attrs);
    }

    protected void applyAttributes(AttributeSet attrs) {}

    /** Reads this view's XML attributes (attrs is null when built in code); runs before inflateLayout. */
    protected void readAttributes(AttributeSet attrs) {}

    /** Inflates and binds this view's children, after readAttributes. */
    protected void inflateLayout(Context context, LayoutInflater inflater, AttributeSet attrs) {}

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // When the layout was built without attributes, applyAttributes instead receives each
        // child's layout attributes, on every call, because the flag is never set on this path.
        if (!attributesParsed) {
            applyAttributes(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    private VisibilityObserver observer;

    @Override
    public void setObserver(VisibilityObserver observer) {
        this.observer = observer;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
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
