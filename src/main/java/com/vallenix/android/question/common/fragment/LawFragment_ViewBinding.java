/*
 * Connects LawFragment's mask, its two law containers and the second label to views found by id in
 * the source view. Binding fails at once if an id is missing or a view has an unexpected type.
 * unbind nulls these fields and drops the target, so calling it twice throws
 * IllegalStateException.
 */
package com.vallenix.android.question.common.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class LawFragment_ViewBinding implements Unbinder {
  private LawFragment target;

  public LawFragment_ViewBinding(LawFragment target, View source) {
    this.target = target;

    target.maskBg = Utils.findRequiredView(source, R.id.mask_bg, "field 'maskBg'");
    target.firstLayout = Utils.findRequiredViewAsType(source, R.id.container_first, "field 'firstLayout'", LinearLayout.class);
    target.secondLabelView = Utils.findRequiredViewAsType(source, R.id.label_second, "field 'secondLabelView'", TextView.class);
    target.secondLayout = Utils.findRequiredViewAsType(source, R.id.container_second, "field 'secondLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LawFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskBg = null;
    target.firstLayout = null;
    target.secondLabelView = null;
    target.secondLayout = null;
  }
}
