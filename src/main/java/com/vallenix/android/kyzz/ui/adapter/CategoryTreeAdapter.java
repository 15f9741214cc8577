/*
 * Adapts a three-level keypoint tree to CategoryItemView rows. newView creates each row with the
 * shared actions and delegate. bindView looks up the keypoint by id in keypointMap, works out
 * whether the row is flagged last, renders it and enables it only when the keypoint has questions.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.ui.CategoryActionButton.Action;
import com.vallenix.android.kyzz.ui.adapter.CategoryItemView.CategoryItemViewDelegate;

public class CategoryTreeAdapter extends BaseKeypointTreeAdapter<Keypoint> {
  private static final int NUMBER_OF_TREE_LEVELS = 3;

  /**
   * Given to every row in newView. setDelegate only changes the field, so only rows created
   * afterwards get the new delegate.
   */
  private Action[] actions;
  private CategoryItemViewDelegate delegate;

  public CategoryTreeAdapter(Context context, Action[] actions,
      CategoryItemViewDelegate delegate) {
    super(context, NUMBER_OF_TREE_LEVELS);
    this.actions = actions;
    this.delegate = delegate;
  }

  @Override
  protected int getAdapterViewId() {
    return R.id.adapter_category_item;
  }

  @Override
  protected View newView(Context context, ViewGroup parent, int level) {
    CategoryItemView categoryItemView = new CategoryItemView(context);
    categoryItemView.renderActions(actions);
    categoryItemView.setDelegate(delegate);

    return categoryItemView;
  }

  @Override
  protected View bindView(View view, Integer keypointId, int level, boolean hasChildren,
      boolean isExpanded) {
    Keypoint item = keypointMap.get(keypointId);
    CategoryItemView categoryItemView = (CategoryItemView) view;

    boolean lastFlag = false;
    // An expanded row that has children is always flagged.
    if (hasChildren && isExpanded) {
      lastFlag = true;
    }
    // Root rows skip the check. For example, a level-2 row followed by a level-1 row is flagged,
    // because 1 ≤ 2; followed by a level-0 row it is not, and followed by a deeper row it is not.
    if (!lastFlag && (level != 0)) {
      // Show the bottom line when the next visible item sits on a non-root level
      // no deeper than this one.
      Integer nextKeypointId = getManager().getNextVisible(keypointId);
      Integer nextItemLevel = null;
      // With no next visible id, or an id missing from keypointMap, the level stays null and the
      // flag stays false.
      if (nextKeypointId != null && keypointMap.get(nextKeypointId) != null) {
        nextItemLevel = keypointMap.get(nextKeypointId).getLevel();
      }
      lastFlag = lastFlag | ((nextItemLevel != null) && (nextItemLevel.intValue() != 0)
          && (nextItemLevel.intValue() <= level));
    }
    categoryItemView.render(item, level, hasChildren, isExpanded, lastFlag);
    categoryItemView.setEnabled(item.getCount() > 0);

    return categoryItemView;
  }

  public void setDelegate(CategoryItemViewDelegate delegate) {
    this.delegate = delegate;
  }
}
