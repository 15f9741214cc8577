/*
 * Binds the group's label and inner selectable group by id, failing loudly if either is missing or
 * of the wrong type. Unbind nulls both fields and can run only once, since a second call finds the
 * target already cleared and throws.
 */
package com.vallenix.android.moment.home.zhaokao.region;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.ui.selectable.SelectableGroup;

import butterknife.internal.Utils;

public class RegionSelectableGroup_ViewBinding implements Unbinder {
  private RegionSelectableGroup target;

  public RegionSelectableGroup_ViewBinding(RegionSelectableGroup target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelView'", TextView.class);
    target.selectableGroup = Utils.findRequiredViewAsType(source, R.id.selectable_group, "field 'selectableGroup'", SelectableGroup.class);
  }

  @Override
  public void unbind() {
    RegionSelectableGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
    target.selectableGroup = null;
  }
}
