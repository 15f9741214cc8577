package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What every exercise of the older app has: its id, its status and when it was made and last
 * changed. Status 0 is not submitted; 1 is submitted with every question done and 3 submitted with
 * some left undone.
 */
public class BaseExercise extends BaseData {

    public static final int STATUS_NOT_SUBMITTED = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_SUBMITTED_UNFINISHED = 3;

    private int id;
    private int status;
    private long createdTime;
    private long updatedTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public boolean isSubmitted() {
        return status == STATUS_FINISHED || status == STATUS_SUBMITTED_UNFINISHED;
    }
}
