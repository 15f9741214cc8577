package com.vallenix.android.kyzz.ui.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.treeview.TreeStateManager;

import unnamed.BaseTreeAdapter;

/**
 * The newer app's tree adapter as the older screens use it: rows made by newView for a level and
 * bound by bindView, and a delegate told when a node is expanded or collapsed.
 */
public abstract class BaseTreeViewAdapter<T> extends BaseTreeAdapter<T> {

    public BaseTreeViewAdapter(Context context, TreeStateManager<T> manager, int numberOfLevels) {
        super(context, manager, numberOfLevels);
    }

    protected abstract View newView(Context context, ViewGroup parent, int level);

    /** The id every row view carries, so recycled rows can be told from others. */
    protected abstract int getAdapterViewId();

    @Override
    protected View createView(Context context, ViewGroup parent, int level) {
        return newView(context, parent, level);
    }

    @Override
    protected int getViewId() {
        return getAdapterViewId();
    }

    public TreeStateManager<T> getManager() {
        return getTreeStateManager();
    }

    public void setDelegate(final BaseTreeViewAdapterDelegate delegate) {
        setExpandListener(delegate == null ? null : new TreeNodeListener() {
            @Override
            public void onCollapse(int id) {
                delegate.onCollapse();
            }

            @Override
            public void onExpand(int id) {
                delegate.onExpand();
            }
        });
    }

    public static abstract class BaseTreeViewAdapterDelegate {

        public abstract void onCollapse();

        public abstract void onExpand();
    }
}
