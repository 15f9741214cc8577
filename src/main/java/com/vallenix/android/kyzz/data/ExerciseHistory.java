package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's counts on a course: wrong, noted and collected questions, and exercises done.
 */
public class ExerciseHistory extends BaseData {

    private int errorCount;
    private int noteCount;
    private int collectCount;
    private int exerciseCount;

    public int getErrorCount() {
        return errorCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }
}
