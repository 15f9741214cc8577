/*
 * Connects a DetailContentAreaView to its layout. The constructor looks up each annotated view by
 * id in the source view, checks its type and assigns it to the matching field, and unbind clears
 * those fields again. ButterKnife.bind in DetailContentAreaView's constructor reaches this class
 * through its name.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class DetailContentAreaView_ViewBinding implements Unbinder {
  private DetailContentAreaView target;

  public DetailContentAreaView_ViewBinding(DetailContentAreaView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the container or the view has another type, and
    // the quoted field name appears in the message, so a layout change fails at bind time rather
    // than later.
    target.lectureSubscribe = Utils.findRequiredViewAsType(source, R.id.lecture_subscribe, "field 'lectureSubscribe'", TextView.class);
    target.episodesRecyclerview = Utils.findRequiredViewAsType(source, R.id.episodes_recyclerview, "field 'episodesRecyclerview'", RecyclerView.class);
    target.materialDownload = Utils.findRequiredViewAsType(source, R.id.material_download, "field 'materialDownload'", TextView.class);
    target.materialDetailLimit = Utils.findRequiredViewAsType(source, R.id.material_detail_limit, "field 'materialDetailLimit'", UbbView.class);
    target.materialDetailFull = Utils.findRequiredViewAsType(source, R.id.material_detail_full, "field 'materialDetailFull'", UbbView.class);
    target.materialDetailShowFull = Utils.findRequiredViewAsType(source, R.id.material_detail_show_full, "field 'materialDetailShowFull'", TextView.class);
    target.materialGroup = Utils.findRequiredViewAsType(source, R.id.material_group, "field 'materialGroup'", Group.class);
    target.exerciseLayout = Utils.findRequiredViewAsType(source, R.id.exercise_layout, "field 'exerciseLayout'", FrameLayout.class);
    target.recommendsTitle = Utils.findRequiredViewAsType(source, R.id.recommends_title, "field 'recommendsTitle'", TextView.class);
    target.recommendsRecyclerview = Utils.findRequiredViewAsType(source, R.id.recommends_recyclerview, "field 'recommendsRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DetailContentAreaView target = this.target;
    // A second unbind throws, because the first one set target to null. The null assignments below
    // drop the view references held by the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lectureSubscribe = null;
    target.episodesRecyclerview = null;
    target.materialDownload = null;
    target.materialDetailLimit = null;
    target.materialDetailFull = null;
    target.materialDetailShowFull = null;
    target.materialGroup = null;
    target.exerciseLayout = null;
    target.recommendsTitle = null;
    target.recommendsRecyclerview = null;
  }
}
