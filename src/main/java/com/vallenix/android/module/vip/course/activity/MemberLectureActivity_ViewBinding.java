/*
 * Connects MemberLectureActivity's five view fields to views found by id under a given root, and
 * later clears them. The constructor requires each id to resolve to a view of the declared type.
 * unbind drops the target before clearing the fields, so a second unbind throws instead of
 * touching them again.
 */
package com.vallenix.android.module.vip.course.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.tablayout.TabLayoutOnePage;

import butterknife.internal.Utils;

public class MemberLectureActivity_ViewBinding implements Unbinder {
  private MemberLectureActivity target;

  public MemberLectureActivity_ViewBinding(MemberLectureActivity target, View view) {
    this.target = target;

    // A missing view, or one of another class, makes this lookup throw an exception that names the
    // field.
    target.tabLayoutOnePage = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayoutOnePage'", TabLayoutOnePage.class);
    target.contentContainer = Utils.findRequiredViewAsType(view, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.vipTip = Utils.findRequiredViewAsType(view, R.id.vip_tip, "field 'vipTip'", TextView.class);
    target.vipInfoBtn = Utils.findRequiredViewAsType(view, R.id.vip_info_btn, "field 'vipInfoBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberLectureActivity target = this.target;
    // target is null after the first unbind, so this guard rejects any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayoutOnePage = null;
    target.contentContainer = null;
    target.recyclerView = null;
    target.vipTip = null;
    target.vipInfoBtn = null;
  }
}
