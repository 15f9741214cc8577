/*
 * Connects EssayScoreAnalysisContentView's eight view fields to views with the given ids in
 * source, and releases them. Each lookup requires the view to exist with the field's type, and
 * fails with an error that names the field. unbind clears all eight fields and the target
 * reference. The target check makes a second unbind throw IllegalStateException instead of
 * repeating silently.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.ui.question.BananaScoreView;

import butterknife.internal.Utils;

public class EssayScoreAnalysisContentView_ViewBinding implements Unbinder {
  private EssayScoreAnalysisContentView target;

  public EssayScoreAnalysisContentView_ViewBinding(EssayScoreAnalysisContentView target,
      View source) {
    // The target is kept only so unbind can later clear the same fields.
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    target.scoreContainer = Utils.findRequiredViewAsType(source, R.id.score_container, "field 'scoreContainer'", ViewGroup.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", TextView.class);
    target.totalScoreView = Utils.findRequiredViewAsType(source, R.id.total_score_view, "field 'totalScoreView'", TextView.class);
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrow_view, "field 'arrowView'", ImageView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.paddingContainer = Utils.findRequiredViewAsType(source, R.id.padding_container, "field 'paddingContainer'", ViewGroup.class);
    target.bananaScoreView = Utils.findRequiredViewAsType(source, R.id.banana_score_view, "field 'bananaScoreView'", BananaScoreView.class);
  }

  @Override
  public void unbind() {
    EssayScoreAnalysisContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target here is what makes the check above fail on any later call.
    this.target = null;

    target.textView = null;
    target.scoreContainer = null;
    target.scoreView = null;
    target.totalScoreView = null;
    target.arrowView = null;
    target.contentContainer = null;
    target.paddingContainer = null;
    target.bananaScoreView = null;
  }
}
