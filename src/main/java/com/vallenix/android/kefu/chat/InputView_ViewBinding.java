/*
 * Connects InputView's four view fields to views found by id under the given root, and clears them
 * on unbind. A binding instance can be unbound only once.
 */
package com.vallenix.android.kefu.chat;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.vallenix.android.kefu.R;

import butterknife.internal.Utils;

public class InputView_ViewBinding implements Unbinder {
  private InputView target;

  public InputView_ViewBinding(InputView target, View view) {
    this.target = target;

    // The edit field is the only one cast to a specific type. A missing id fails here, and the
    // quoted field name is used in the error message.
    target.inputEditView = Utils.findRequiredViewAsType(view, R.id.edit, "field 'inputEditView'", EditText.class);
    target.emoticonView = Utils.findRequiredView(view, R.id.input_emoticon, "field 'emoticonView'");
    target.sendView = Utils.findRequiredView(view, R.id.send, "field 'sendView'");
    target.sendImageView = Utils.findRequiredView(view, R.id.input_image, "field 'sendImageView'");
  }

  @Override
  public void unbind() {
    InputView target = this.target;
    // A second unbind on the same instance throws, because the target was already set to null by
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEditView = null;
    target.emoticonView = null;
    target.sendView = null;
    target.sendImageView = null;
  }
}
