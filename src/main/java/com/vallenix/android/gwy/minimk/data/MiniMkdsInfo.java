/*
 * Holds one mini-exam entry's state: a sheet, a status code, start and end times and an exercise
 * id. Status holds REQUEST_ERROR or one of the six named codes below, and every field is read
 * through a plain getter.
 */
package com.vallenix.android.gwy.minimk.data;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.common.data.BaseData;

public class MiniMkdsInfo extends BaseData {

    public static final int REQUEST_ERROR = 0;
    public static final int NO_JAM_NO_HISTORY_NO_FUTURE = 111;
    public static final int NO_JAM_NO_HISTORY_HAVE_FUTURE = 222;
    public static final int NO_JAM_HAVE_HISTORY = 333;
    public static final int HAVE_JAM_TO_DO = 444;
    public static final int HAVE_JAM_NOT_FINISHED = 555;
    public static final int HAVE_JAM_HAVE_REPORT = 666;

    private Sheet sheetVO;
    private int status;
    private long startTime;
    private long endTime;
    private int exerciseId;

    public Sheet getSheetVO() {
        return sheetVO;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public MiniMkdsInfo() {

    }

    /**
     * Builds an entry carrying only a status, for example REQUEST_ERROR, with every other field
     * left at its default.
     */
    public MiniMkdsInfo(int status) {
        this.status = status;
    }
}
