/*
 * Binds MemberVideoRender's tipContainer: the constructor looks up the required FrameLayout by id
 * in source, and unbind clears the field.
 */
package com.vallenix.android.question.common.render;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class MemberVideoRender_ViewBinding implements Unbinder {
  private MemberVideoRender target;

  public MemberVideoRender_ViewBinding(MemberVideoRender target, View source) {
    this.target = target;

    target.tipContainer = Utils.findRequiredViewAsType(source, R.id.solution_member_container, "field 'tipContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MemberVideoRender target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipContainer = null;
  }
}
