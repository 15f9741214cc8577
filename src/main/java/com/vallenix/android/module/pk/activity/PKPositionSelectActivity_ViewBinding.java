/*
 * Binds PKPositionSelectActivity's four @BindView text views from a root view and clears them
 * again. Each lookup is required and typed, so a missing or mismatched view throws in the
 * constructor. unbind sets the same four fields to null and drops the target.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class PKPositionSelectActivity_ViewBinding implements Unbinder {
  private PKPositionSelectActivity target;

  public PKPositionSelectActivity_ViewBinding(PKPositionSelectActivity target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", TextView.class);
    target.positionInfoDescView = Utils.findRequiredViewAsType(source, R.id.position_info_desc, "field 'positionInfoDescView'", TextView.class);
    target.enrollPositionType = Utils.findRequiredViewAsType(source, R.id.position_type, "field 'enrollPositionType'", TextView.class);
    target.positionReferenceView = Utils.findRequiredViewAsType(source, R.id.position_reference, "field 'positionReferenceView'", TextView.class);
  }

  @Override
  public void unbind() {
    PKPositionSelectActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.positionInfoDescView = null;
    target.enrollPositionType = null;
    target.positionReferenceView = null;
  }
}
