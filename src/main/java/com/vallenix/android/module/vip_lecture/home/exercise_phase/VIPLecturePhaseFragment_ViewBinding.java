/*
 * Connects VIPLecturePhaseFragment's view fields to the views with matching ids inside the given
 * root view, and clears those fields again on unbind. Each lookup is required and checked against
 * a class, so a missing id or a view of the wrong type fails at binding time.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.home.VIPLectureTabLayout;

import butterknife.internal.Utils;

public class VIPLecturePhaseFragment_ViewBinding implements Unbinder {
  private VIPLecturePhaseFragment target;

  public VIPLecturePhaseFragment_ViewBinding(VIPLecturePhaseFragment target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", VIPLectureTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.lockedContainer = Utils.findRequiredViewAsType(source, R.id.locked_container, "field 'lockedContainer'", ViewGroup.class);
    target.lockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'lockedTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VIPLecturePhaseFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.lockedContainer = null;
    target.lockedTextView = null;
  }
}
