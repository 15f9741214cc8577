/*
 * Assigns VIPLecturePhaseModuleCardView's six view fields from the given root by id, checking each
 * view's class, and unbind sets them back to null so the card stops holding its views. A missing
 * view or a view of the wrong type fails during binding rather than at first use.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

public class VIPLecturePhaseModuleCardView_ViewBinding implements Unbinder {
  private VIPLecturePhaseModuleCardView target;

  public VIPLecturePhaseModuleCardView_ViewBinding(VIPLecturePhaseModuleCardView target,
      View source) {
    this.target = target;

    target.moduleTypeIconView = Utils.findRequiredViewAsType(source, R.id.module_type_icon, "field 'moduleTypeIconView'", ImageView.class);
    target.moduleTypeView = Utils.findRequiredViewAsType(source, R.id.module_type, "field 'moduleTypeView'", TextView.class);
    target.moduleProgressView = Utils.findRequiredViewAsType(source, R.id.module_progress, "field 'moduleProgressView'", TextView.class);
    target.expandView = Utils.findRequiredViewAsType(source, R.id.expand, "field 'expandView'", TextView.class);
    target.collapseArrowView = Utils.findRequiredViewAsType(source, R.id.collapse_arrow, "field 'collapseArrowView'", ImageView.class);
    target.modulesContainer = Utils.findRequiredViewAsType(source, R.id.modules_container, "field 'modulesContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    VIPLecturePhaseModuleCardView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as used up before the view fields are set to null.
    this.target = null;

    target.moduleTypeIconView = null;
    target.moduleTypeView = null;
    target.moduleProgressView = null;
    target.expandView = null;
    target.collapseArrowView = null;
    target.modulesContainer = null;
  }
}
