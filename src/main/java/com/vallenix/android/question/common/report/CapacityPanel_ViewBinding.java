/*
 * Finds the capacity description text and the capacity list by ID in the source view, casting each
 * and failing if it is absent, then sets both CapacityPanel fields. unbind sets them to null and
 * throws if the binding was already cleared.
 */
package com.vallenix.android.question.common.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class CapacityPanel_ViewBinding implements Unbinder {
  private CapacityPanel target;

  public CapacityPanel_ViewBinding(CapacityPanel target, View source) {
    this.target = target;
    target.capacityDescView = Utils.findRequiredViewAsType(source, R.id.report_capacity_desc_view, "field 'capacityDescView'", TextView.class);
    target.capacityListView = Utils.findRequiredViewAsType(source, R.id.capacity_list, "field 'capacityListView'", CapacityListView.class);
  }

  @Override
  public void unbind() {
    CapacityPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.capacityDescView = null;
    target.capacityListView = null;
  }
}
