/*
 * Binds MajorContent's pager, search box, breadcrumb row and search-result group to views found by
 * id under the source view. Each is required and type-checked, so a layout missing one fails at
 * bind time rather than later. unbind sets the fields back to null and may be called only once.
 */
package com.vallenix.android.moment.home.zhaokao.filter.major;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.ui.FbFlowLayout;

import butterknife.internal.Utils;

public class MajorContent_ViewBinding implements Unbinder {
  private MajorContent target;

  public MajorContent_ViewBinding(MajorContent target, View source) {
    this.target = target;

    target.majorViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'majorViewPager'", ViewPager.class);
    target.searchBarContent = Utils.findRequiredViewAsType(source, R.id.search_bar_content, "field 'searchBarContent'", EditText.class);
    target.selectedMajorFlowView = Utils.findRequiredViewAsType(source, R.id.selected_major, "field 'selectedMajorFlowView'", FbFlowLayout.class);
    target.searchGroup = Utils.findRequiredViewAsType(source, R.id.search_group, "field 'searchGroup'", MajorGroup.class);
  }

  @Override
  public void unbind() {
    MajorContent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.majorViewPager = null;
    target.searchBarContent = null;
    target.selectedMajorFlowView = null;
    target.searchGroup = null;
  }
}
