/*
 * Holds a tree of keypoints whose children come from each node's children array, and remembers
 * which node IDs are expanded. Every successful expand or collapse writes the whole set of
 * expanded IDs under storageKey. setNodes reads that set back and re-expands matching nodes level
 * by level, with saving switched off meanwhile.
 */
package unnamed;

import com.vallenix.android.business.question.data.BaseKeypoint;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeypointTreeAdapter<T extends BaseKeypoint<T>> extends NodeTree<T> {

    public interface ExpandStateStore {
        void saveExpandedIds(String key, Set<Integer> ids);

        Set<Integer> loadExpandedIds(String key);
    }

    public static class SpExpandStateStore implements ExpandStateStore {

        @Override
        public void saveExpandedIds(String key, Set<Integer> ids) {
            // Stores the ID set as a JSON string; loading reads it back through a Gson type token
            // and casts it without a check.
            KvStore3.getDefault().putString(key, JsonUtils3.toJson(ids));
        }

        @Override
        public Set<Integer> loadExpandedIds(String key) {
            return (Set<Integer>) KvStore3.getDefault().getObject(key, new TypeToken<Set<Integer>>() {
            }.getType());
        }
    }

    private final String storageKey;
    private ExpandStateStore stateStore;

    public KeypointTreeAdapter(final String storageKey) {
        // A node is expandable only when its children array is non-empty; children are returned as
        // a fixed-size list view of that array.
        super(new TreeDataSource<T>() {
            @Override
            public List<T> getChildren(T t) {
                return childrenOf(t);
            }

            @Override
            public boolean isExpandable(T t) {
                return hasChildren(t);
            }

            public boolean hasChildren(T data) {
                return CollectionUtils2.isNotEmpty(data.getChildren());
            }

            public List<T> childrenOf(T data) {
                return Arrays.asList(data.getChildren());
            }
        });

        this.stateStore = new SpExpandStateStore();
        this.storageKey = storageKey;
    }

    @Override
    public void setNodes(List<T> data) {
        super.setNodes(data);
        if (stateStore == null) {
            return;
        }
        Set<Integer> ids = stateStore.loadExpandedIds(storageKey);
        if (CollectionUtils2.isEmpty(ids)) {
            return;
        }
        // Maps IDs to the nodes listed right after setNodes. If two nodes share an ID, the later
        // one replaces the earlier, so only that one can be restored.
        Map<Integer, TreeNode<T>> idMap = new HashMap<>();
        for (int i = 0; i < getNodeCount(); i++) {
            TreeNode<T> node = getNode(i);
            idMap.put(node.value.getId(), node);
        }
        // 加载过程不缓存状态
        ExpandStateStore snapshot = stateStore;
        // Without this, every expand during the restore would save the partly rebuilt set and
        // overwrite the stored one.
        stateStore = null;

        Map<Integer, TreeNode<T>> round = idMap;
        // Each round expands saved nodes and collects the children they revealed, stopping when a
        // round reveals none. E.g. with saved IDs {1, 4}: round 1 expands node 1, showing nodes 3
        // and 4; round 2 expands node 4; round 3 finds no saved IDs among node 4's children and
        // returns an empty map.
        do {
            round = collectExpandedChildren(ids, round);
        } while (CollectionUtils2.isNotEmpty(round));

        stateStore = snapshot;
    }

    private Map<Integer, TreeNode<T>> collectExpandedChildren(Collection<Integer> ids,
                                                              Map<Integer, TreeNode<T>> round) {
        Map<Integer, TreeNode<T>> result = new HashMap<>();
        for (Integer id : round.keySet()) {
            if (ids.contains(id)) {
                TreeNode<T> treeNode = round.get(id);
                // Saved IDs whose node no longer has children are skipped.
                if (treeNode == null || CollectionUtils2.isEmpty(treeNode.value.getChildren())) {
                    continue; // 无子树功能，数据有误兼容处理
                }
                OperationResult or = expand(treeNode);
                // status 2: expanded
                if (or.status == 2) {
                    // An expand reports the index and count of the rows it inserted; those rows
                    // are the next round's candidates.
                    for (int i = or.index; i < or.index + or.count; i++) {
                        TreeNode<T> node = getNode(i);
                        result.put(node.value.getId(), node);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public OperationResult collapse(TreeNode<T> node) {
        OperationResult result = super.collapse(node);
        // status 1: collapsed
        if (result.status == 1) {
            saveExpandState();
        }
        return result;
    }

    @Override
    public OperationResult expand(TreeNode<T> node) {
        OperationResult result = super.expand(node);
        // Saves only when the node actually became expanded, and never while setNodes has the
        // store switched off.
        if (result.status == 2) {
            saveExpandState();
        }
        return result;
    }

    private void saveExpandState() {
        if (stateStore != null) {
            Set<Integer> ids = new HashSet<>();
            // Scans only the nodes currently in the list and saves the full set each time,
            // replacing the previous one.
            for (int i = 0; i < getNodeCount(); i++) {
                TreeNode<T> node = getNode(i);
                // state 2: expanded
                if (node.getState() == 2) {
                    ids.add(node.value.getId());
                }
            }
            stateStore.saveExpandedIds(storageKey, ids);
        }
    }
}
