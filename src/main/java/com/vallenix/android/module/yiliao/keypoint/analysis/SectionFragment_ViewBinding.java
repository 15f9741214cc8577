/*
 * Binds SectionFragment's two view fields from the inflated layout and clears them on unbind. The
 * findRequired helpers throw, naming the field, when the view is missing. Calling unbind twice
 * returns early, because target is already null.
 */
package com.vallenix.android.module.yiliao.keypoint.analysis;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.yiliao.R;

import butterknife.internal.Utils;

public class SectionFragment_ViewBinding implements Unbinder {

    private SectionFragment target;

    public SectionFragment_ViewBinding(SectionFragment target, View source) {
        this.target = target;
        target.analysisViewPager = Utils.findRequiredViewAsType(source, R.id.analysis_view_pager, "field 'analysisViewPager'", ViewPager.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        SectionFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.analysisViewPager = null;
        target.emptyView = null;
    }

}
