/*
 * Looks up the input bar, input status and content layout of BaseWritingFragment by id in the
 * source view and stores them in its fields. Each lookup is required, so a missing view or a view
 * of the wrong type fails at bind time. unbind nulls the same fields.
 */
package com.vallenix.android.question.common.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class BaseWritingFragment_ViewBinding implements Unbinder {
  private BaseWritingFragment target;

  public BaseWritingFragment_ViewBinding(BaseWritingFragment target, View source) {
    this.target = target;

    target.inputBar = Utils.findRequiredView(source, R.id.question_input_bar, "field 'inputBar'");
    target.inputStatusView = Utils.findRequiredViewAsType(source, R.id.input_status, "field 'inputStatusView'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.writing_fragment_content, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseWritingFragment target = this.target;
    // Unbinding is allowed only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputBar = null;
    target.inputStatusView = null;
    target.rootView = null;
  }
}
