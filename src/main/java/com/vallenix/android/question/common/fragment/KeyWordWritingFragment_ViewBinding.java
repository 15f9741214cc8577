/*
 * Connects KeyWordWritingFragment's input bar, status text and content layout to views found by id
 * in the source view. The lookup fails at bind time if an id is missing or a view has the wrong
 * type. unbind nulls these fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.question.common.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class KeyWordWritingFragment_ViewBinding implements Unbinder {
  private KeyWordWritingFragment target;

  public KeyWordWritingFragment_ViewBinding(KeyWordWritingFragment target, View source) {
    this.target = target;

    target.inputBar = Utils.findRequiredView(source, R.id.question_input_bar, "field 'inputBar'");
    target.inputStatusView = Utils.findRequiredViewAsType(source, R.id.input_status, "field 'inputStatusView'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.writing_fragment_content, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    KeyWordWritingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputBar = null;
    target.inputStatusView = null;
    target.rootView = null;
  }
}
