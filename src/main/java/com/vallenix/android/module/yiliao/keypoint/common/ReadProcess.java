/*
 * Read progress: a percentage, read and total counts, and a status meant to hold one of the
 * STATUS_ constants. Percentage, read count and status have setters so progress can be changed in
 * place; totalCount has no setter.
 */
package com.vallenix.android.module.yiliao.keypoint.common;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class ReadProcess extends BaseData implements Serializable {

    /**
     * Status values to compare with getStatus: 0 means unread, 1 reading and 2 done.
     */
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READING = 1;
    public static final int STATUS_DONE = 2;
    private float percentage;
    private int readCount;
    private int totalCount;
    private int status;

    public float getPercentage() {
        return percentage;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getStatus() {
        return status;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
