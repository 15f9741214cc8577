/*
 * Read-only summary of one read-train card: its id, title, type, open/passed status, completion
 * statistics and the id of the following card. It has no setters, so instances are populated from
 * outside its own methods.
 */
package com.vallenix.android.module.kaoyan.readtrain.data;

import com.vallenix.android.common.data.BaseData;

public class ReadTrainCard extends BaseData {

    /**
     * Values that getStatus is expected to match: 0 not open, 1 open but not passed, 2 passed.
     */
    public static final int STATUS_NOT_OPEN = 0;
    public static final int STATUS_OPEN_NOT_PASSED = 1;
    public static final int STATUS_OPEN_PASSED = 2;

    private int cardId;
    private String cardTitle;
    private int type;
    private int status;
    private int finishedPeopleCnt;
    private double avgCorrectRatio;
    private int finishedTimes;
    /**
     * Id of the card that follows this one.
     */
    private int nextCardId;

    public int getCardId() {
        return cardId;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getFinishedPeopleCnt() {
        return finishedPeopleCnt;
    }

    public double getAvgCorrectRatio() {
        return avgCorrectRatio;
    }

    public int getFinishedTimes() {
        return finishedTimes;
    }

    public int getNextCardId() {
        return nextCardId;
    }
}
