/*
 * Extends a plan item with a content hint and the module list that the activity numbers before
 * handing the detail to its adapter.
 */
package com.vallenix.android.one_to_one.lecture.detail;

import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;

import java.util.List;

public class PlanItemDetail extends PlanItem {

    private String contentHint;
    private List<ModuleModel> modules;


    public String getContentHint() {
        return contentHint;
    }

    public List<ModuleModel> getModules() {
        return modules;
    }
}
