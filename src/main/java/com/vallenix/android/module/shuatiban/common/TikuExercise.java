/*
 * Identifies a tiku exercise by course id, prefix and exercise id. Exercise and Task.ExerciseTask
 * both embed it.
 */
package com.vallenix.android.module.shuatiban.common;

import com.vallenix.android.common.data.BaseData;

public class TikuExercise extends BaseData {
    private int tikuCourseId;
    private String tikuPrefix;
    private long tikuExerciseId;

    public int getTikuCourseId() {
        return tikuCourseId;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public long getTikuExerciseId() {
        return tikuExerciseId;
    }

}
