/*
 * Renders a keypoint tree as GiantItemView rows that all share one delegate. Each row's indicator
 * view is the click target that expands or collapses its node.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.ui.list.GiantItemView;

public class GiantKeypointAdapter extends KeypointTreeAdapter3<Keypoint> {

  private GiantItemView.Delegate delegate;
  private View indicatorView;

  public GiantKeypointAdapter(Context context, GiantItemView.Delegate delegate) {
    // Three view types are declared because TreeNodeAdapter uses a node's level as its view type,
    // so levels must stay within 0 to 2.
    super(context, 3);
    this.delegate = delegate;
  }

  protected View createView(Context context, ViewGroup parent, int level) {
    GiantItemView view = new GiantItemView(context);
    view.setDelegate(delegate);
    return view;
  }

  protected View bindView(View convertView, Integer nodeId, int level, boolean hasChildren, boolean isExpanded) {
    Keypoint node = (Keypoint)keypoints.get(nodeId);
    GiantItemView view = (GiantItemView)convertView;
    // An expanded node with children always gets the distinct indicator. Otherwise a non-top-level
    // node gets it when the next visible node is below the top level and no deeper than itself.
    // For example, a collapsed level-2 node followed by a level-1 node gets it, but one followed
    // by a level-0 node or by nothing does not.
    boolean distinctIndicator = hasChildren && isExpanded;
    if (!distinctIndicator && level != 0) {
      Integer nextVisible = (Integer)getTreeStateManager().getNextVisible(nodeId);
      Integer nextLevel = null;
      if (nextVisible != null && keypoints.get(nextVisible) != null) {
        nextLevel = keypoints.get(nextVisible).getLevel();
      }
      distinctIndicator = (nextLevel != null) && (nextLevel != 0) && (nextLevel <= level);
    }
    view.render(node, level, hasChildren, isExpanded, distinctIndicator);
    // A row whose keypoint has a count of zero is shown disabled.
    view.setEnabled(node.getCount() > 0);
    // getView calls getClickTargetView right after bindView, so this field holds the indicator of
    // the row just bound.
    indicatorView = view.getIndicator();
    return view;
  }

  @Override
  protected View getClickTargetView() {
    return indicatorView;
  }

  protected int getViewId() {
    return R.id.adapter_giant_item;
  }

}
