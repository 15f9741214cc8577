/*
 * Response carrying the tikuPrefix and tikuExerciseId that the evaluation description screen uses
 * to open a newly created exercise.
 */
package com.vallenix.android.module.vip_lecture.home.data;

import com.vallenix.android.common.data.BaseData;

public class ExerciseCreateResult extends BaseData {
    private String tikuPrefix;
    private long tikuExerciseId;

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public long getTikuExerciseId() {
        return tikuExerciseId;
    }
}
