/*
 * Wires the five views of BaseFilterView to their fields after inflation. The containers and
 * buttons are required, so each lookup fails when a view is absent or of the wrong type. unbind
 * nulls every field and throws on a second call.
 */
package com.vallenix.android.moment.home.zhaokao.filter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class BaseFilterView_ViewBinding implements Unbinder {
  private BaseFilterView target;

  public BaseFilterView_ViewBinding(BaseFilterView target, View source) {
    this.target = target;

    target.dialogContainer = Utils.findRequiredViewAsType(source, R.id.dialog_container, "field 'dialogContainer'", ViewGroup.class);
    target.filterContainer = Utils.findRequiredViewAsType(source, R.id.filter_container, "field 'filterContainer'", LinearLayout.class);
    target.resetView = Utils.findRequiredViewAsType(source, R.id.reset, "field 'resetView'", TextView.class);
    target.confirmView = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirmView'", TextView.class);
    // Unlike the four required lookups above, a layout without mask_view leaves this field null
    // and does not throw.
    target.maskView = ViewFinder.findOptionalView(source, R.id.mask_view, "field 'maskView'");
  }

  @Override
  public void unbind() {
    BaseFilterView target = this.target;
    // target was nulled on the first unbind, so a repeat call fails instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogContainer = null;
    target.filterContainer = null;
    target.resetView = null;
    target.confirmView = null;
    target.maskView = null;
  }
}
