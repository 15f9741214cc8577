/*
 * Assigns the activity's root field from root_container when constructed, and clears it on unbind.
 * Because the target reference is nulled on the first unbind, a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.module.article_training.home;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.article_training.R;

import butterknife.internal.Utils;

public class TrainingHomeActivity_ViewBinding implements Unbinder {
  private TrainingHomeActivity target;

  public TrainingHomeActivity_ViewBinding(TrainingHomeActivity target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root_container, "field 'root'");
  }

  @Override
  public void unbind() {
    TrainingHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
  }
}
