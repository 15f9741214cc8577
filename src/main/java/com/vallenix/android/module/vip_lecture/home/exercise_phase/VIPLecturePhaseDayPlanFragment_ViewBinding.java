/*
 * Binds modulesContainer and emptyContainer of VIPLecturePhaseDayPlanFragment by id through
 * ButterKnife's Utils, which fails on a missing or wrongly typed view, and nulls them on unbind.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

public class VIPLecturePhaseDayPlanFragment_ViewBinding implements Unbinder {
    private VIPLecturePhaseDayPlanFragment target;

    public VIPLecturePhaseDayPlanFragment_ViewBinding(VIPLecturePhaseDayPlanFragment target, View source) {
        this.target = target;

        target.modulesContainer = Utils.findRequiredViewAsType(source, R.id.modules_container, "field 'modulesContainer'", ViewGroup.class);
        target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        VIPLecturePhaseDayPlanFragment target = this.target;
        // A second unbind throws because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.modulesContainer = null;
        target.emptyContainer = null;
    }
}
