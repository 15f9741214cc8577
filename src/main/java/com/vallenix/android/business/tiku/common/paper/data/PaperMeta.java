package com.vallenix.android.business.tiku.common.paper.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A paper's statistics: how many have done it and how hard it was found. Fields absent from the
 * response stay at 0.
 */
public class PaperMeta extends BaseData {

    private int exerciseCount;
    private double difficulty;

    public int getExerciseCount() {
        return exerciseCount;
    }

    public double getDifficulty() {
        return difficulty;
    }
}
