/*
 * Connects EssayExerciseMaterialPage's six view fields to views with the matching ids in source,
 * and later releases them. Each lookup requires the view to exist and to have the field's type,
 * and fails with an error that names the field. unbind nulls the same fields and drops the target,
 * so the binding can be cleared only once.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.ui.CountDownView;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class EssayExerciseMaterialPage_ViewBinding implements Unbinder {
  private EssayExerciseMaterialPage target;

  public EssayExerciseMaterialPage_ViewBinding(EssayExerciseMaterialPage target, View source) {
    this.target = target;

    target.jamCountDownView = Utils.findRequiredViewAsType(source, R.id.jam_count_down_view, "field 'jamCountDownView'", CountDownView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.material_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.material_view_pager, "field 'viewPager'", ViewPager.class);
    target.materialTitleContainer = Utils.findRequiredViewAsType(source, R.id.material_title_container, "field 'materialTitleContainer'", ViewGroup.class);
    target.materialTitleView = Utils.findRequiredViewAsType(source, R.id.material_title_view, "field 'materialTitleView'", TextView.class);
    target.materialPositionView = Utils.findRequiredViewAsType(source, R.id.material_position_view, "field 'materialPositionView'", TextView.class);
  }

  @Override
  public void unbind() {
    EssayExerciseMaterialPage target = this.target;
    // target is nulled right after this check, so a second unbind throws IllegalStateException
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jamCountDownView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.materialTitleContainer = null;
    target.materialTitleView = null;
    target.materialPositionView = null;
  }
}
