/*
 * Binds the fragment's tab layout and view pager from its inflated view and clears them again, as
 * the ButterKnife Unbinder contract requires.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.home.VIPLectureTabLayout;

import butterknife.internal.Utils;

public class VIPLecturePhaseSubjectFragment_ViewBinding implements Unbinder {
    
    private VIPLecturePhaseSubjectFragment target;
    
    public VIPLecturePhaseSubjectFragment_ViewBinding(VIPLecturePhaseSubjectFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing from the layout or
        // the view has another type.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", VIPLectureTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }
    

    @Override
    public void unbind() {
        VIPLecturePhaseSubjectFragment target = this.target;
        // A second unbind throws, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
