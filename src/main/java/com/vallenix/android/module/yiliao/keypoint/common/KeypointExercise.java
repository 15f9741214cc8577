/*
 * Data holder pairing a tikuPrefix string with a tikuExerciseId; both are read-only.
 */
package com.vallenix.android.module.yiliao.keypoint.common;

import com.vallenix.android.common.data.BaseData;

public class KeypointExercise extends BaseData {

    private String tikuPrefix;
    private long tikuExerciseId;

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public long getTikuExerciseId() {
        return tikuExerciseId;
    }
}
