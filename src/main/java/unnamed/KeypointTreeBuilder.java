/*
 * Flattens a keypoint forest into a map numbered in pre-order and registers each node in the tree
 * state at its depth. For example, root A with children B and C, then root D, gives A=0 at level
 * 0, B=1 and C=2 at level 1, and D=3 at level 0.
 */
package unnamed;

import com.vallenix.android.business.question.data.BaseKeypoint;
import com.vallenix.android.treeview.TreeStateManager;

import java.util.List;
import java.util.Map;

public class KeypointTreeBuilder<K extends BaseKeypoint<K>> {

  private Map<Integer, K> keypointMap;
  private TreeStateManager<Integer> treeState;

  public void build(List<K> keypoints, Map<Integer, K> store, TreeStateManager<Integer> treeState) {
    this.keypointMap = store;
    this.treeState = treeState;

    TreeBuilder<Integer> treeHelper = new TreeBuilder<>(treeState);
    store.clear();
    treeHelper.clear();
    for (K keypoint : keypoints) {
      addNode(treeHelper, keypoint, 0, store);
    }
  }

  private void addNode(TreeBuilder<Integer> treeHelper, K keypoint, int level, Map<Integer, K> store) {
    // Writes the depth into the keypoint itself, overwriting any level it already had.
    keypoint.setLevel(level);
    // store.size() is read before the put, so the tree node id and the map key are the same
    // number.
    treeHelper.addNextNode(store.size(), level);
    store.put(store.size(), keypoint);
    if (!CollectionUtils.isEmpty(keypoint.getChildren())) {
      for (BaseKeypoint child : keypoint.getChildren()) {
        addNode(treeHelper, (K)child, level + 1, store);
      }
    }
  }
}
