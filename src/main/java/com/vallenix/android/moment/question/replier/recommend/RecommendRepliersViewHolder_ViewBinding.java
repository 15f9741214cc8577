/*
 * Connects the view holder's grid field and its two "all repliers" click targets to the inflated
 * view, and undoes that wiring on unbind. Each required-view lookup fails when its id is missing.
 * Both targets get a debouncing listener that calls the same handler. unbind clears the target
 * reference first, so a second call throws.
 */
package com.vallenix.android.moment.question.replier.recommend;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.ui.selectable.SelectableGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecommendRepliersViewHolder_ViewBinding implements Unbinder {
  private RecommendRepliersViewHolder target;

  /**
   * Both click views are kept so unbind can detach their listeners.
   */
  private View allReplierView;

  private View allReplierArrowView;

  public RecommendRepliersViewHolder_ViewBinding(final RecommendRepliersViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.selectableGroup = Utils.findRequiredViewAsType(source, R.id.selectable_group, "field 'selectableGroup'", SelectableGroup.class);
    view = Utils.findRequiredView(source, R.id.all_replier, "method 'toAllReplier'");
    allReplierView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAllReplier();
      }
    });
    view = Utils.findRequiredView(source, R.id.all_replier_arrow, "method 'toAllReplier'");
    allReplierArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAllReplier();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendRepliersViewHolder target = this.target;
    // A repeat unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectableGroup = null;

    allReplierView.setOnClickListener(null);
    allReplierView = null;
    allReplierArrowView.setOnClickListener(null);
    allReplierArrowView = null;
  }
}
