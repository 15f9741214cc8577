/*
 * Binds InputComponent's five view fields from a source view. Each lookup requires the view to
 * exist and, where a class is given, to have that type, otherwise it throws with the quoted field
 * name. unbind nulls all five fields and clears the target, so a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.module.video.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class InputComponent_ViewBinding implements Unbinder {
  private InputComponent target;

  public InputComponent_ViewBinding(InputComponent target, View source) {
    this.target = target;

    target.inputBar = Utils.findRequiredViewAsType(source, R.id.input_bar, "field 'inputBar'", ViewGroup.class);
    target.maskView = Utils.findRequiredView(source, R.id.input_mask, "field 'maskView'");
    target.editText = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'editText'", EditText.class);
    target.limitCountView = Utils.findRequiredViewAsType(source, R.id.input_limit_count, "field 'limitCountView'", TextView.class);
    target.sendView = Utils.findRequiredViewAsType(source, R.id.input_send, "field 'sendView'", TextView.class);
  }

  @Override
  public void unbind() {
    InputComponent target = this.target;
    // A second unbind on the same binding fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputBar = null;
    target.maskView = null;
    target.editText = null;
    target.limitCountView = null;
    target.sendView = null;
  }
}
