package com.vallenix.android.essay.feature.miniJam.data;

import com.vallenix.android.common.data.BaseData;

/** The user's status for the essay mini mock exam: what to show and which paper, exercise and sheet it opens. */
public class MiniJamInfo extends BaseData {

    private int status;

    private long startTime;

    private long paperId;

    private long exerciseId;

    private long sheetId;

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getPaperId() {
        return paperId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public long getSheetId() {
        return sheetId;
    }
}
