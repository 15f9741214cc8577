/*
 * Looks up each view by id in the source, requiring every one to be present, and stores it in
 * HistoryActivity's package-private fields. unbind clears them and forgets the target, so it can
 * run only once.
 */
package com.vallenix.android.gwy.mkds.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.mkds.R;

import butterknife.internal.Utils;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    target.loadFailContainer = Utils.findRequiredViewAsType(source, R.id.load_fail_container, "field 'loadFailContainer'", ViewGroup.class);
    target.reportItemContainer = Utils.findRequiredViewAsType(source, R.id.history_item_container, "field 'reportItemContainer'", ViewGroup.class);
    // Needs no type check because the field is a plain View.
    target.labelContainer = Utils.findRequiredView(source, R.id.history_label_bg, "field 'labelContainer'");
    target.currLabelView = Utils.findRequiredViewAsType(source, R.id.history_label_text, "field 'currLabelView'", TextView.class);
    target.labelExpandIconView = Utils.findRequiredViewAsType(source, R.id.history_label_expand_icon, "field 'labelExpandIconView'", ImageView.class);
    target.historyView = Utils.findRequiredViewAsType(source, R.id.history_graph, "field 'historyView'", SeriesLinearView.class);
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so the binding no longer refers to the
    // activity.
    this.target = null;

    target.loadFailContainer = null;
    target.reportItemContainer = null;
    target.labelContainer = null;
    target.currLabelView = null;
    target.labelExpandIconView = null;
    target.historyView = null;
  }
}
