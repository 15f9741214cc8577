/*
 * Tree list adapter over key points. setPoints flattens the roots into points, whose Integer keys
 * are the tree handles, and setData then reapplies the expansion state saved under a cache key.
 * getExpandedIds and restoreExpanded translate between handles and key-point ids, so
 * TreeStateCache can keep the expanded set across rebuilds of the tree.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.treeview.InMemoryTreeStateManager;
import com.vallenix.android.zhaojiao.common.data.ZJBaseKeyPoint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class KeyPointTreeAdapter<K extends ZJBaseKeyPoint<K>> extends BaseTreeAdapter<Integer> {

    /**
     * Maps handles to points; it is filled by KeyPointFlattener with handles 0..n-1 in pre-order.
     */
    protected final Map<Integer, K> points = new HashMap<>();

    protected KeyPointTreeAdapter(Context context, int indent) {
        super(context, new InMemoryTreeStateManager<Integer>(), indent);
    }

    public void setData(List<K> roots, String cacheKey) {
        setPoints(roots);
        TreeStateCache.restore(cacheKey, this);
    }

    public void setPoints(List<K> roots) {
        points.clear();
        KeyPointFlattener<K> flattener = new KeyPointFlattener<>();
        flattener.flatten(roots, points, getTreeStateManager());
    }

    /**
     * Only visible nodes are checked, so an expanded node hidden under a collapsed ancestor is not
     * recorded.
     */
    public List<String> getExpandedIds() {
        List<String> result = new LinkedList<>();
        Iterator<Integer> itr = getTreeStateManager().getVisibleList().iterator();
        while (itr.hasNext()) {
            Integer handle = itr.next();
            if (!getTreeStateManager().getNodeInfo(handle).isExpanded()) {
                continue;
            }
            result.add(idAt(handle));
        }
        return result;
    }

    public void collapseAll() {
        getTreeStateManager().collapseChildren(null);
    }

    /**
     * A null handle stands for the root in the tree state manager, so restoring starts at the
     * top-level nodes.
     */
    public void restoreExpanded(HashSet<String> ids) {
        Integer root = null;
        List<Integer> children = getTreeStateManager().getChildren(root);
        restoreChildren(children, ids);
    }

    /**
     * Recurses only into nodes whose ids are in the set. A node not in the set is collapsed, which
     * hides its subtree, so saved ids below it are not applied.
     */
    private void restoreChildren(List<Integer> children, HashSet<String> ids) {
        Iterator<Integer> itr = children.iterator();
        while (itr.hasNext()) {
            Integer handle = itr.next();
            if (ids.contains(idAt(handle))) {
                getTreeStateManager().expandDirectChildren(handle);
                restoreChildren(getTreeStateManager().getChildren(handle), ids);
            } else {
                getTreeStateManager().collapseChildren(handle);
            }
        }
    }

    /**
     * Takes a tree handle and throws NullPointerException if no point is stored under it.
     */
    private String idAt(int position) {
        return this.points.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
