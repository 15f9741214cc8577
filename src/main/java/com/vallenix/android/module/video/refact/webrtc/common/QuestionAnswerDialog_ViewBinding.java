/*
 * Fills QuestionAnswerDialog's three view fields from the root inflated in its onCreate;
 * ButterKnife.bind(this, root) finds this class by name. Each required lookup fails at bind time
 * if its id is missing or the view has the wrong type. unbind clears the fields once, and a second
 * call throws IllegalStateException because the first call nulls target.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class QuestionAnswerDialog_ViewBinding implements Unbinder {
  private QuestionAnswerDialog target;

  public QuestionAnswerDialog_ViewBinding(QuestionAnswerDialog target, View source) {
    this.target = target;

    target.resultAnimView = Utils.findRequiredViewAsType(source, R.id.answer_result_anim, "field 'resultAnimView'", SVGAImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.answer_title, "field 'titleView'", TextView.class);
    target.resultView = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'resultView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAnswerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultAnimView = null;
    target.titleView = null;
    target.resultView = null;
  }
}
