/*
 * Adapts a TreeStateManager's visible nodes to an Android list view. The manager supplies the
 * count, the row order, each node's level and its expand state, so the adapter holds no copy of
 * the tree. Subclasses create and bind the row views, and getView reuses a row only when its id
 * matches getViewId. A click on an optional target view toggles the node through the manager and
 * reports the change to a TreeNodeListener.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.vallenix.android.treeview.TreeStateManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseTreeAdapter<T> extends BaseAdapter implements ListAdapter {
    /**
     * Each observer registered through this adapter is also handed to the manager and to
     * BaseAdapter.
     */
    private final transient Set<DataSetObserver> observers = new HashSet();
    private TreeNodeListener listener;
    protected Context context;
    private TreeStateManager<T> treeStateManager;
    private final int viewTypeCount;

    /**
     * toggleNode calls these after the manager has collapsed or expanded a node, passing the node
     * id as an int.
     */
    public abstract static class TreeNodeListener {
        public abstract void onCollapse(int id);

        public abstract void onExpand(int id);
    }

    protected abstract View bindView(View view, T id, int level, boolean hasChildren, boolean isExpanded);

    protected abstract View createView(Context context, ViewGroup parent, int level);

    protected abstract int getViewId();

    /**
     * getViewTypeCount returns viewTypeCount unchanged, and getItemViewType returns the node
     * level. Android list views need every view type to be below that count, so viewTypeCount must
     * exceed the deepest level.
     */
    public BaseTreeAdapter(Context context, TreeStateManager<T> treeStateManager, int viewTypeCount) {
        this.treeStateManager = treeStateManager;
        this.context = context;
        this.viewTypeCount = viewTypeCount;
    }

    protected TreeStateManager<T> getTreeStateManager() {
        return this.treeStateManager;
    }

    /**
     * Reads the current state from the manager, not from a cached TreeNodeInfo; nodes without children
     * are ignored. The listener callbacks cast id to Integer, so with a listener set, T must be
     * Integer.
     */
    public void toggleNode(T id) {
        TreeNodeInfo<T> info = this.treeStateManager.getNodeInfo(id);
        if (info.hasChildrenFlag()) {
            if (info.isExpanded()) {
                this.treeStateManager.collapseChildren(id);
                if (this.listener != null) {
                    this.listener.onCollapse(((Integer) id).intValue());
                }
            } else {
                this.treeStateManager.expandDirectChildren(id);
                if (this.listener != null) {
                    this.listener.onExpand(((Integer) id).intValue());
                }
            }
        }
    }

    public void setExpandListener(TreeNodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Registering with both the base adapter and the manager lets change notifications from
        // either one reach the list view. unregisterDataSetObserver undoes all three steps.
        super.registerDataSetObserver(observer);
        this.treeStateManager.registerDataSetObserver(observer);
        this.observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        this.treeStateManager.unregisterDataSetObserver(observer);
        this.observers.remove(observer);
    }

    @Override
    public int getCount() {
        return this.treeStateManager.getVisibleCount();
    }

    @Override
    public Object getItem(int i) {
        // Returns the row's item id boxed as a Long rather than the node; use getNode for the node
        // value.
        return Long.valueOf(getItemId(i));
    }

    /**
     * i indexes the manager's visible list, so it must lie in [0, getCount()).
     */
    public T getNode(int i) {
        return this.treeStateManager.getVisibleList().get(i);
    }

    public TreeNodeInfo<T> getNodeInfo2(int i) {
        return this.treeStateManager.getNodeInfo(getNode(i));
    }

    @Override
    public int getItemViewType(int i) {
        // Because the row type equals the depth, the list view never recycles a row at one level
        // into a row at another.
        return getNodeInfo2(i).getLevel();
    }

    @Override
    public int getViewTypeCount() {
        return this.viewTypeCount;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // info is captured here so that the click listener below toggles the node this row showed
        // when it was bound.
        final TreeNodeInfo<T> info = getNodeInfo2(i);
        // A recycled view is reused only when it carries getViewId as its id. Otherwise a new view
        // is built for this level and tagged with that id.
        if (view == null || view.getId() != getViewId()) {
            view = createView(this.context, viewGroup, info.getLevel());
            view.setId(getViewId());
        }
        bindView(view, info.getId(), info.getLevel(), info.hasChildrenFlag(), info.isExpanded());
        // getClickTargetView returns null by default, so rows get no click handling unless a
        // subclass overrides it. It is called after bindView and is given no reference to this
        // row.
        View clickTarget = getClickTargetView();
        if (clickTarget != null) {
            clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseTreeAdapter.this.toggleNodeInfo(info);
                    // After the toggle, the click is also passed to the analytics tracking helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return view;
    }

    /**
     * Checks the captured info's child flag first. toggleNode then reads the current state from
     * the manager again, so an info captured before a later toggle still flips the node the right
     * way.
     */
    public void toggleNodeInfo(TreeNodeInfo<T> info) {
        if (info.hasChildrenFlag()) {
            toggleNode(info.getId());
        }
    }

    protected View getClickTargetView() {
        return null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Reporting stable ids means getItemId must return the same id for the same node across
        // data changes.
        return true;
    }
}
