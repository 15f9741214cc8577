/*
 * Binding made by ButterKnife.bind(target, source): it finds the required
 * solution_member_container FrameLayout in source and stores it in tipContainer. unbind clears
 * that field and throws if called a second time.
 */
package com.vallenix.android.module.kaoyan.readtrain.question;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class VideoRender_ViewBinding implements Unbinder {
  private VideoRender target;

  public VideoRender_ViewBinding(VideoRender target, View source) {
    this.target = target;

    target.tipContainer = Utils.findRequiredViewAsType(source, R.id.solution_member_container, "field 'tipContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoRender target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipContainer = null;
  }
}
