package com.vallenix.android.module.prime_manual.home;

import com.vallenix.android.common.data.BaseData;

/**
 * The manual-review exercise created for a lecture: the tiku exercise to open.
 */
public class PrimeManualExercise extends BaseData {
    private long tikuExerciseId;

    public long getTikuExerciseId() {
        return tikuExerciseId;
    }
}
