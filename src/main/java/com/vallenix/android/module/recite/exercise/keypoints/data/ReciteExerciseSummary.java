package com.vallenix.android.module.recite.exercise.keypoints.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A recite exercise's summary: the recite model it starts in (1 checks the learner, other values
 * let them read).
 */
public class ReciteExerciseSummary extends BaseData {
    private int defaultReciteModel;

    public int getDefaultReciteModel() {
        return defaultReciteModel;
    }
}
