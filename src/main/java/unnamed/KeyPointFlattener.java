/*
 * Flattens a forest of key points into a map keyed by pre-order index and registers each node with
 * its depth in the tree state manager through TreeBuilder. Handles are consecutive integers from
 * 0, so a map key is also the node's tree handle.
 */
package unnamed;

import com.vallenix.android.treeview.TreeStateManager;
import com.vallenix.android.zhaojiao.common.data.ZJBaseKeyPoint;

import java.util.List;
import java.util.Map;

public class KeyPointFlattener<K extends ZJBaseKeyPoint<K>> {

    private TreeStateManager<Integer> manager;
    private Map<Integer, K> handle2Point;

    public KeyPointFlattener() {
    }

    public void flatten(List<K> roots, Map<Integer, K> result, TreeStateManager<Integer> treeStateManager) {
        this.handle2Point = result;
        this.manager = treeStateManager;
        final TreeBuilder<Integer> treeBuilder = new TreeBuilder<>(treeStateManager);
        result.clear();
        treeBuilder.clear();
        for (K vo : roots) {
            addNode(treeBuilder, vo, 0, result);
        }
    }

    /**
     * The handle is result.size() read before put, and each point's level is set as a side effect.
     * Example: roots A(B, C) and D give A=0, B=1, C=2, D=3 with levels 0, 1, 1, 0.
     */
    private void addNode(TreeBuilder<Integer> treeBuilder, K vo, int level, Map<Integer, K> result) {
        vo.setLevel(level);
        treeBuilder.addNextNode(result.size(), level);
        result.put(result.size(), vo);
        if (CollectionUtils.isEmpty(vo.getChildren())) {
            return;
        }

        for (K child : vo.getChildren()) {
            addNode(treeBuilder, child, level + 1, result);
        }
    }


}
