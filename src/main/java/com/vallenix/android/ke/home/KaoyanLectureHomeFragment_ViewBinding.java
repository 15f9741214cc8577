/*
 * Binds each view field of KaoyanLectureHomeFragment to its view in a given root view, and clears
 * those fields again. The constructor looks up every view once; unbind drops the target and sets
 * each field back to null.
 */
package com.vallenix.android.ke.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.ui.image.ImageCycleView;

import butterknife.internal.Utils;

public class KaoyanLectureHomeFragment_ViewBinding implements Unbinder {
    private KaoyanLectureHomeFragment target;

    /**
     * Each lookup throws if the id is missing from source or the view is of another type, so the
     * layout must contain all fourteen views.
     */
    public KaoyanLectureHomeFragment_ViewBinding(KaoyanLectureHomeFragment target, View source) {
        this.target = target;

        target.stickyHeader = Utils.findRequiredViewAsType(source, R.id.sticky_header, "field 'stickyHeader'", ConstraintLayout.class);
        // This id comes from another module's R class, unlike the others here.
        target.tabContainer = Utils.findRequiredViewAsType(source, com.vallenix.android.im.R.id.tab_container, "field 'tabContainer'", ViewGroup.class);
        target.lectureCategoryTabs = Utils.findRequiredViewAsType(source, R.id.lecture_category_tabs, "field 'lectureCategoryTabs'", TabLayout.class);
        target.openCourseContainer = Utils.findRequiredViewAsType(source, R.id.open_course_container, "field 'openCourseContainer'", ViewGroup.class);
        target.tabShadeView = Utils.findRequiredView(source, R.id.tab_shade, "field 'tabShadeView'");
        target.tabDivider = Utils.findRequiredView(source, R.id.tab_divider, "field 'tabDivider'");
        target.memberLectureBtn = Utils.findRequiredViewAsType(source, R.id.member_lecture_btn, "field 'memberLectureBtn'", ImageView.class);
        target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", ImageView.class);
        target.myLectureEntryView = Utils.findRequiredView(source, R.id.my_lecture_entry, "field 'myLectureEntryView'");

        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.courseLectureContainer = Utils.findRequiredViewAsType(source, R.id.course_lecture_container, "field 'courseLectureContainer'", ViewPager.class);
        target.locationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationView'", TextView.class);
        target.bannnerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannnerContainer'", CardView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.tab_banner, "field 'bannerView'", ImageCycleView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws.
        KaoyanLectureHomeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Drops the reference first, then nulls each view field so the fragment stops holding its
        // old views.
        this.target = null;

        target.stickyHeader = null;
        target.tabContainer = null;
        target.lectureCategoryTabs = null;
        target.openCourseContainer = null;
        target.tabShadeView = null;
        target.tabDivider = null;
        target.memberLectureBtn = null;
        target.searchBtn = null;
        target.myLectureEntryView = null;

        target.contentContainer = null;
        target.courseLectureContainer = null;
        target.locationView = null;
        target.bannnerContainer = null;
        target.bannerView = null;
    }
}
