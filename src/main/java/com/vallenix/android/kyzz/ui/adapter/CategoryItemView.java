/*
 * Renders one keypoint tree row: a title with question count, a level indicator, a divider and an
 * action menu. render stores the Keypoint so menu clicks can be forwarded with it. The MORE action
 * asks the delegate to collapse other rows, and every other action goes to the delegate together
 * with the keypoint. renderActions builds the menu and attaches its listener, and the adapter
 * calls it when it creates the row.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import unnamed.SpanUtils2;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.ui.CategoryActionButton.Action;
import com.vallenix.android.kyzz.ui.CategoryActionMenu;
import com.vallenix.android.kyzz.ui.CategoryActionMenu.CategoryActionMenuDelegate;
import com.vallenix.android.treeview.TreeLevelIndicator;
import com.vallenix.android.kyzz.util.KeypointUtils;

public class CategoryItemView extends FbRelativeLayout {
  /**
   * Left padding given to the divider container when a row is flagged last; 40 dip is converted to
   * pixels once, when the class loads.
   */
  private static final int DIVIDER_LEFT_MARGIN = UIUtils.dip2pix(40);

  private CategoryItemViewDelegate delegate;
  @ViewId(R.id.tree_level_indicator)
  private TreeLevelIndicator indicator;
  @ViewId(R.id.container_divider)
  private View dividerContainer;
  @ViewId(R.id.text_title)
  private TextView titleTextView;
  @ViewId(R.id.action_menu)
  private CategoryActionMenu actionMenu;
  private Keypoint keypoint;

  /**
   * Reads delegate and keypoint when a click happens, so setDelegate and render must run before
   * the menu is used.
   */
  private CategoryActionMenuDelegate actionMenuDelegate = new CategoryActionMenuDelegate() {

    @Override
    public void onActionClick(Action action) {
      if (action == Action.MORE) {
        delegate.collapseOthers(CategoryItemView.this);
      } else {
        delegate.onActionClick(action, keypoint);
      }
    }
  };

  public CategoryItemView(Context context) {
    super(context);
  }

  public CategoryItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CategoryItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.adapter_category_item, this);
    Injector.inject(this, this);

    setId(R.id.adapter_category_item);
  }

  public void renderActions(Action[] actions) {
    actionMenu.render(actions);
    actionMenu.setDelegate(actionMenuDelegate);
  }

  public void collapseActionMenu() {
    actionMenu.collapse();
  }

  public void render(Keypoint keypoint, int level, boolean hasChildren, boolean isExpanded,
      boolean lastFlag) {
    this.keypoint = keypoint;
    renderTitle(keypoint);
    // A row rendered again for another keypoint starts with its menu closed.
    actionMenu.collapse();
    // Practice and browse are enabled only when the keypoint has at least one question.
    actionMenu.setEnabled(Action.PRACTICE, keypoint.getCount() > 0, false);
    actionMenu.setEnabled(Action.BROWSE, keypoint.getCount() > 0, false);

    // The top connector line is drawn for any non-root level; the bottom line follows the caller's
    // lastFlag.
    boolean topLineVisible = level > 0;
    boolean bottomLineVisible = lastFlag;
    indicator.render(level, hasChildren, isExpanded, topLineVisible, bottomLineVisible);

    // lastFlag also indents the divider by DIVIDER_LEFT_MARGIN; otherwise the divider runs full
    // width.
    if (lastFlag) {
      dividerContainer.setPadding(DIVIDER_LEFT_MARGIN, 0, 0, 0);
    } else {
      dividerContainer.setPadding(0, 0, 0, 0);
    }
  }

  private void renderTitle(Keypoint keypoint) {
    boolean smart = keypoint.isSmart();
    KeypointUtils.setKeypointName(getContext(), titleTextView, keypoint.getName(),
        keypoint.isOptional());
    // Smart keypoints show their count even at zero, others only when it is positive; a count of
    // 12 appends "  12道" styled with Text_subject_count.
    if (smart || (keypoint.getCount() > 0)) {
      String num = String.format("  %d道", keypoint.getCount());
      CharSequence numText =
          SpanUtils2.createTextAppearanceSpan(getContext(), num, R.style.Text_subject_count);
      titleTextView.append(numText);
    }
  }

  public void setDelegate(CategoryItemViewDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Receives row actions and collapse requests; delegate() attaches the instance to a row.
   */
  public static abstract class CategoryItemViewDelegate {

    public void delegate(CategoryItemView view) {
      view.setDelegate(this);
    }

    public abstract void onActionClick(Action action, Keypoint keypoint);

    public abstract void collapseOthers(View exception);
  }
}
