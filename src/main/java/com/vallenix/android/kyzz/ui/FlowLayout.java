package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The newer app's flow of tags, as the older screens use it: render the items, and a delegate
 * that is told which item was tapped.
 */
public abstract class FlowLayout<T> extends com.vallenix.android.ui.FlowLayout<T> {

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public void render(T[] items) {
        setItems(items);
    }

    public static abstract class FlowLayoutDelegate<T> implements ItemClickDelegate<T> {

        public void delegate(FlowLayout<T> view) {
            view.setDelegate(this);
        }
    }
}
