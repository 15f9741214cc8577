/*
 * Assigns PenNameActivity's edit field and confirm view from the root view. Confirm is looked up
 * as a plain View, and unbind only drops the activity reference.
 */
package com.vallenix.android.smartpen.config;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.vallenix.android.smartpen.R;

import butterknife.internal.Utils;

public class PenNameActivity_ViewBinding implements Unbinder {
  private PenNameActivity target;

  public PenNameActivity_ViewBinding(PenNameActivity target, View source) {
    this.target = target;

    target.editTextView = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editTextView'", EditText.class);
    target.confirmView = Utils.findRequiredView(source, R.id.confirm, "field 'confirmView'");
  }

  @Override
  public void unbind() {
    target = null;
  }
}
