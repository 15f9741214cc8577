package com.vallenix.android.uni.data.protal;

import com.vallenix.android.common.data.BaseData;

/**
 * The home menu of a course: the user's counts of exercises, wrong, collected and noted questions,
 * and the sprint modules on offer.
 */
public class HomeMenu extends BaseData {
    private int exerciseCount;
    private int errorCount;
    private int collectCount;
    private int noteCount;
    private SprintMenuItem[] sprints;

    public int getExerciseCount() {
        return exerciseCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public SprintMenuItem[] getSprints() {
        return sprints;
    }
}
