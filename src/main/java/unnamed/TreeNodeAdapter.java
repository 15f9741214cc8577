/*
 * Feeds a ListView from a TreeStateManager. The visible node ids give the row count and order, and
 * each row's level and flags come from the manager's TreeNodeInfo. getView reuses a recycled view
 * only when it carries this adapter's view id, has the subclass create or bind it, then attaches a
 * click listener to whatever getClickTargetView returns after binding. A click on a node with
 * children tells the manager to expand its direct children or collapse them, and list observers
 * are registered with the manager as well as with the adapter.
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

public abstract class TreeNodeAdapter<T> extends BaseAdapter implements
		ListAdapter {

	private TreeStateManager<T> treeStateManager;

	protected Context context;

	private TreeNodeListener listener;

	/**
	 * Every observer registered with the adapter is also registered with the tree state manager.
	 */
	private final transient Set<DataSetObserver> observers = new HashSet<DataSetObserver>();

	private final int viewTypeCount;

	public TreeNodeAdapter(Context context, TreeStateManager<T> treeStateManager, int typeCount) {
		this.treeStateManager = treeStateManager;
		this.context = context;
		this.viewTypeCount = typeCount;
	}

	protected TreeStateManager<T> getTreeStateManager() {
		return treeStateManager;
	}

	protected void toggleNode(T id) {
		TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo(id);
		// Leaf nodes are ignored.
		if (!nodeInfo.hasChildrenFlag()) {
			return;
		}
		if (nodeInfo.isExpanded()) {
			treeStateManager.collapseChildren(id);
			if (listener != null) {
				listener.onCollapsed((Integer) id);
			}
		} else {
			treeStateManager.expandDirectChildren(id);
			if (listener != null) {
				listener.onExpanded((Integer) id);
			}
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// Registering with the manager too lets notifications from the manager reach the same
		// observers as the adapter's own.
		treeStateManager.registerDataSetObserver(observer);
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		treeStateManager.unregisterDataSetObserver(observer);
		observers.remove(observer);
	}

	public int getCount() {
		return treeStateManager.getVisibleCount();
	}

	public Object getItem(int i) {
		// Returns the row's id from getItemId, not the node object.
		return getItemId(i);
	}

	public T getVisibleItem(int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	public TreeNodeInfo<T> getNodeInfoAt(int position) {
		return treeStateManager.getNodeInfo(getVisibleItem(position));
	}

	@Override
	public int getItemViewType(int position) {
		// The level doubles as the view type, so every level must be below the type count given to
		// the constructor.
		return getNodeInfoAt(position).getLevel();
	}

	public int getViewTypeCount() {
		return viewTypeCount;
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ApeLog.logDebug(this, "Creating a view based on " + convertView + " with position " + position);
		final TreeNodeInfo<T> nodeInfo = getNodeInfoAt(position);

		// A recycled view with a different id is not reused. A new view gets the id so it can be
		// recognised later.
		if (convertView == null || convertView.getId() != getViewId()) {
			v = createView(context, parent, nodeInfo.getLevel());
			v.setId(getViewId());
		} else {
			v = convertView;
		}

		bindView(v, nodeInfo.getId(), nodeInfo.getLevel(), nodeInfo.hasChildrenFlag(),
				nodeInfo.isExpanded());

		// Asked after bindView, so a subclass can return a view it set during binding.
		View targetView = getClickTargetView();
		if (targetView != null) {
			targetView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNodeClick(nodeInfo);
					// The click is also reported to the Sensors Data analytics helper.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		return v;
	}

	protected abstract int getViewId();

	protected View getClickTargetView() {
		return null;
	}

	public void onNodeClick(TreeNodeInfo<T> nodeInfo) {
		if (nodeInfo.hasChildrenFlag()) {
			toggleNode(nodeInfo.getId());
		}
	}

	protected abstract View createView(Context context, ViewGroup parent, int level);

	protected abstract View bindView(View itemView, T id, int level, boolean hasChildren, boolean isExpanded);

  @Override
  public boolean hasStableIds() {
    return true;
  }

	public static abstract class TreeNodeListener {

		public abstract void onExpanded(int id);

		public abstract void onCollapsed(int id);

	}

}
