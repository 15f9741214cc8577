/*
 * ButterKnife binding for ShenlunMyAnswerDiagnoseView. The constructor fills each @BindView field
 * from the source view, and unbind clears every field again.
 */
package com.vallenix.android.question.common.ui.shenlun.my_answer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class ShenlunMyAnswerDiagnoseView_ViewBinding implements Unbinder {
  private ShenlunMyAnswerDiagnoseView target;

  public ShenlunMyAnswerDiagnoseView_ViewBinding(ShenlunMyAnswerDiagnoseView target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // string names the field in that error message.
    target.issueLabelView = Utils.findRequiredViewAsType(source, R.id.issue_label, "field 'issueLabelView'", TextView.class);
    target.issueUbbView = Utils.findRequiredViewAsType(source, R.id.issue, "field 'issueUbbView'", UbbView.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.advantageLabelView = Utils.findRequiredViewAsType(source, R.id.advantage_label, "field 'advantageLabelView'", TextView.class);
    target.advantageUbbView = Utils.findRequiredViewAsType(source, R.id.advantage, "field 'advantageUbbView'", UbbView.class);
  }

  @Override
  public void unbind() {
    ShenlunMyAnswerDiagnoseView target = this.target;
    // unbind may run only once. A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.issueLabelView = null;
    target.issueUbbView = null;
    target.dividerView = null;
    target.advantageLabelView = null;
    target.advantageUbbView = null;
  }
}
