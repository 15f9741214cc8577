/*
 * Copies the selectable_group view into BaseFilterGroup's field, and fails if that view is missing
 * or not a SelectableGroup; unbind clears the field.
 */
package com.vallenix.android.moment.home.zhaokao.filter;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.ui.selectable.SelectableGroup;

import butterknife.internal.Utils;

public class BaseFilterGroup_ViewBinding implements Unbinder {
  private BaseFilterGroup target;

  public BaseFilterGroup_ViewBinding(BaseFilterGroup target, View source) {
    this.target = target;

    target.selectableGroup = Utils.findRequiredViewAsType(source, R.id.selectable_group, "field 'selectableGroup'", SelectableGroup.class);
  }

  @Override
  public void unbind() {
    BaseFilterGroup target = this.target;
    // The first unbind sets target to null, so any later call throws here and does not act on a
    // stale view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectableGroup = null;
  }
}
