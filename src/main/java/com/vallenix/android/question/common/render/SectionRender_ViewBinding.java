/*
 * Sets and clears the three view fields of a SectionRender. The constructor finds the head,
 * content container and mask in the inflated root by ID and fails if any is missing or of the
 * wrong type. unbind sets the fields back to null.
 */
package com.vallenix.android.question.common.render;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.common.SectionHeadView;

import butterknife.internal.Utils;

public class SectionRender_ViewBinding implements Unbinder {
  private SectionRender target;

  public SectionRender_ViewBinding(SectionRender target, View source) {
    this.target = target;
    target.headView = Utils.findRequiredViewAsType(source, R.id.solution_section_head, "field 'headView'", SectionHeadView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.solution_section_content, "field 'contentContainer'", FrameLayout.class);
    target.maskView = Utils.findRequiredView(source, R.id.solution_section_content_mask, "field 'maskView'");
  }

  @Override
  public void unbind() {
    SectionRender target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.contentContainer = null;
    target.maskView = null;
  }
}
