/*
 * Holds one past PK as decoded from the history list; every field is read-only through its getter.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One past PK; result holds the PKResult status (2001 waiting for the rival).
 */
public class PKHistoryInfo extends BaseData {
    private int pkId;
    private int pkType;
    private int exerciseId;
    private int sheetId;
    /**
     * Compare with the PKResult status codes; 2001 means the rival has not finished, so the rival
     * score may not be final.
     */
    private int result;
    /**
     * Kept as a long, unlike the other fields, which are ints.
     */
    private long pkTime;
    private int myScore;
    private int rivalScore;

    public int getPkId() {
        return pkId;
    }

    public int getPkType() {
        return pkType;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getSheetId() {
        return sheetId;
    }

    public int getResult() {
        return result;
    }

    public long getPkTime() {
        return pkTime;
    }

    public int getMyScore() {
        return myScore;
    }

    public int getRivalScore() {
        return rivalScore;
    }
}
