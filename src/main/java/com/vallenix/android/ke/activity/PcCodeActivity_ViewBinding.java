/*
 * Butter Knife binding for PcCodeActivity. It finds the close control as a plain View, with no
 * cast, and the code text as a TextView. unbind nulls both fields and works only once.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class PcCodeActivity_ViewBinding implements Unbinder {
  private PcCodeActivity target;

  public PcCodeActivity_ViewBinding(PcCodeActivity target, View source) {
    this.target = target;

    target.closeView = Utils.findRequiredView(source, R.id.pc_code_close, "field 'closeView'");
    target.pcCodeView = Utils.findRequiredViewAsType(source, R.id.pc_code, "field 'pcCodeView'", TextView.class);
  }

  @Override
  public void unbind() {
    PcCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Bound fields are released so the activity no longer holds its views.
    target.closeView = null;
    target.pcCodeView = null;
  }
}
