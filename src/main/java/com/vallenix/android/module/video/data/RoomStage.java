/*
 * Holds one stage's id, duration, name, order and count as read-only values, with lapsedTime the
 * only field that can change after creation.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

public class RoomStage extends BaseData {
    /**
     * 服务端给定的阶段id
     */
    private int stageId;
    /**
     * 阶段时间
     */
    private long duration;
    /**
     * 阶段名称
     */
    private String name;
    /**
     * 阶段排序
     */
    private int order;
    /**
     * 阶段数目
     */
    private int count;
    /**
     * 已经过去的时间
     */
    private long lapsedTime;


    public int getStageId() {
        return stageId;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getCount() {
        return count;
    }

    public long getLapsedTime() {
        return lapsedTime;
    }

    /**
     * Stores any value as given, with no check against duration.
     */
    public void setLapsedTime(long lapsedTime) {
        this.lapsedTime = lapsedTime;
    }
}
