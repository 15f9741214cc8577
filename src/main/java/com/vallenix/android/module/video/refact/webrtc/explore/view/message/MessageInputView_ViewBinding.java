/*
 * Looks up the mask, edit box, count label and send button of MessageInputView by id, assigns them
 * to its fields, and clears them in unbind. A missing id or a view of another class makes the
 * constructor fail during binding.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class MessageInputView_ViewBinding implements Unbinder {
  private MessageInputView target;

  @UiThread
  public MessageInputView_ViewBinding(MessageInputView target, View source) {
    this.target = target;

    // The mask is taken as a plain View, so any view class is accepted for it.
    target.inputMask = Utils.findRequiredView(source, R.id.input_mask, "field 'inputMask'");
    target.inputView = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'inputView'", EditText.class);
    target.inputCountView = Utils.findRequiredViewAsType(source, R.id.input_count, "field 'inputCountView'", TextView.class);
    target.inputSendView = Utils.findRequiredViewAsType(source, R.id.input_bar_send, "field 'inputSendView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageInputView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputMask = null;
    target.inputView = null;
    target.inputCountView = null;
    target.inputSendView = null;
  }
}
