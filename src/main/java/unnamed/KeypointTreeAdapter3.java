/*
 * Base for tree adapters over keypoints whose node ids are Integers from a pre-order numbering.
 * setKeypoints rebuilds the id-to-keypoint map and the in-memory tree state together through
 * KeypointTreeBuilder, then calls collapseChildren with a null id on that same state manager.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.question.data.BaseKeypoint;
import com.vallenix.android.treeview.InMemoryTreeStateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class KeypointTreeAdapter3<K extends BaseKeypoint<K>>
    extends TreeNodeAdapter<Integer> {

  protected final Map<Integer, K> keypoints = new HashMap<Integer, K>();

  protected KeypointTreeAdapter3(Context context, int typeCount) {
    super(context, new InMemoryTreeStateManager(), typeCount);
  }

  public void setKeypoints(List<K> keypoints) {
    fillKeypointMap(keypoints);
    getTreeStateManager().collapseChildren(null);
  }

  private void fillKeypointMap(List<K> keypoints) {
    this.keypoints.clear();
    KeypointTreeBuilder<K> builder = new KeypointTreeBuilder();
    builder.build(keypoints, this.keypoints, getTreeStateManager());
  }

  public long getItemId(int position) {
    // Ids are list positions, so after an expand or collapse the same position can hold a
    // different node.
    return position;
  }
}
