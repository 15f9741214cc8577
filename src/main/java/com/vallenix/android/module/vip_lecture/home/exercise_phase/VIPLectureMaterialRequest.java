/*
 * Request body holding a user lecture id and a day-plan module item id for a material request;
 * both are set through setters and have no getters here.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import com.vallenix.android.common.data.BaseData;

public class VIPLectureMaterialRequest extends BaseData {
    private long userLectureId;
    private long dayPlanModuleItemId;

    public void setUserLectureId(long userLectureId) {
        this.userLectureId = userLectureId;
    }

    public void setDayPlanModuleItemId(long dayPlanModuleItemId) {
        this.dayPlanModuleItemId = dayPlanModuleItemId;
    }
}
