/*
 * Holds what every exercise shares: id, status, and creation and update times, with setters for
 * all but createdTime. isSubmitted reduces status to one check against Exercise.STATUS_FINISH.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 练习的基本信息：id、状态与时间
 */
public class BaseExercise extends BaseData implements Cloneable {

    public long id;
    public int status;
    public long createdTime;
    public long updatedTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    /**
     * 已提交的练习状态为 Exercise.STATUS_FINISH
     */
    public boolean isSubmitted() {
        return status == Exercise.STATUS_FINISH;
    }

    /**
     * A shallow field copy through Object.clone; it works because the class implements Cloneable,
     * and subclasses holding arrays or objects have to copy those themselves.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
