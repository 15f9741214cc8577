/*
 * Wires SearchLectureActivity's view fields to the views with matching ids under a source view,
 * and clears them again on unbind. Each lookup goes through butterknife's Utils, which throws if a
 * required view is missing or has the wrong type, naming the field in the message.
 */
package com.vallenix.android.ke.search;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.container.HotSearchWordsFlowLayout;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class SearchLectureActivity_ViewBinding implements Unbinder {
  private SearchLectureActivity target;

  /**
   * Binding happens in the constructor, so the fields are set as soon as this object exists.
   */
  public SearchLectureActivity_ViewBinding(SearchLectureActivity target, View source) {
    this.target = target;

    target.province = Utils.findRequiredViewAsType(source, R.id.province, "field 'province'", TextView.class);
    target.provinceExpandIcon = Utils.findRequiredView(source, R.id.province_expand_icon, "field 'provinceExpandIcon'");
    target.provinceContainer = Utils.findRequiredViewAsType(source, R.id.province_container, "field 'provinceContainer'", LinearLayout.class);
    target.searchBarSearch = Utils.findRequiredView(source, R.id.search_bar_search, "field 'searchBarSearch'");
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    target.clearSearchInput = Utils.findRequiredView(source, R.id.clear_search_input, "field 'clearSearchInput'");
    target.cancelSearch = Utils.findRequiredViewAsType(source, R.id.cancel_search, "field 'cancelSearch'", TextView.class);
    target.courseTabLayout = Utils.findRequiredViewAsType(source, R.id.course_tab_layout, "field 'courseTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.hotSearchFlowLayout = Utils.findRequiredViewAsType(source, R.id.hot_search_flow_layout, "field 'hotSearchFlowLayout'", HotSearchWordsFlowLayout.class);
    target.hotSearchContainer = Utils.findRequiredViewAsType(source, R.id.hot_search_container, "field 'hotSearchContainer'", LinearLayout.class);
    target.selectCourseView = Utils.findRequiredView(source, R.id.select_course_view, "field 'selectCourseView'");
  }

  @Override
  public void unbind() {
    SearchLectureActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity must not touch its bound views after this point, since every field is nulled.
    target.province = null;
    target.provinceExpandIcon = null;
    target.provinceContainer = null;
    target.searchBarSearch = null;
    target.searchInput = null;
    target.clearSearchInput = null;
    target.cancelSearch = null;
    target.courseTabLayout = null;
    target.viewPager = null;
    target.hotSearchFlowLayout = null;
    target.hotSearchContainer = null;
    target.selectCourseView = null;

  }
}
