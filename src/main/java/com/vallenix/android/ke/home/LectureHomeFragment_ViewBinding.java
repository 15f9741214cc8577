/*
 * ButterKnife binding for LectureHomeFragment. The constructor finds each required view by id
 * under the given root and assigns it to the matching fragment field, checking its type where the
 * field is more specific than View. unbind nulls those same fields so the fragment keeps no view
 * references, and it can run only once for each binding.
 */
package com.vallenix.android.ke.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class LectureHomeFragment_ViewBinding implements Unbinder {
    private LectureHomeFragment target;

    /**
     * findRequiredView and findRequiredViewAsType throw when a view is missing or has the wrong
     * type, so binding fails at once rather than leaving a field null.
     */
    public LectureHomeFragment_ViewBinding(LectureHomeFragment target, View source) {
        this.target = target;

        target.stickyHeader = Utils.findRequiredViewAsType(source, R.id.sticky_header, "field 'stickyHeader'", ConstraintLayout.class);
        target.tabContainer = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tabContainer'", ViewGroup.class);
        target.courseTabs = Utils.findRequiredViewAsType(source, R.id.course_tabs, "field 'courseTabs'", TabLayout.class);
        target.openCourseContainer = Utils.findRequiredViewAsType(source, R.id.open_course_container, "field 'openCourseContainer'", ViewGroup.class);
        target.tabShadeView = Utils.findRequiredView(source, R.id.tab_shade, "field 'tabShadeView'");
        target.tabDivider = Utils.findRequiredView(source, R.id.tab_divider, "field 'tabDivider'");
        target.memberLectureBtn = Utils.findRequiredViewAsType(source, R.id.member_lecture_btn, "field 'memberLectureBtn'", ImageView.class);
        target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", ImageView.class);
        target.myLectureEntryView = Utils.findRequiredView(source, R.id.my_lecture_entry, "field 'myLectureEntryView'");
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.courseLectureContainer = Utils.findRequiredViewAsType(source, R.id.course_lecture_container, "field 'courseLectureContainer'", ViewPager.class);
        target.locationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationView'", TextView.class);
    }

    @Override
    public void unbind() {
        LectureHomeFragment target = this.target;
        // A second unbind finds target already null and throws; target is cleared before the
        // fields so that check holds.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.stickyHeader = null;
        target.tabContainer = null;
        target.courseTabs = null;
        target.openCourseContainer = null;
        target.tabShadeView = null;
        target.tabDivider = null;
        target.memberLectureBtn = null;
        target.searchBtn = null;
        target.myLectureEntryView = null;
        target.contentContainer = null;
        target.courseLectureContainer = null;
        target.locationView = null;
    }
}
