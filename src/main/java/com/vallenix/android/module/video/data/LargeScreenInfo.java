package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Who is on the room's large screen, from the "largeScreenInfo" room attribute. lapsedTime is
 * not in the attribute's value: it is set from the attribute's own lapsed time.
 */
public class LargeScreenInfo extends BaseData {
    /**
     * 大屏上的用户 id，0 表示没有人
     */
    private int userId;
    /**
     * 此前已在大屏上的时长（秒）
     */
    private long totalDuration;
    /**
     * 本次上大屏后已经过去的时间（毫秒）
     */
    private long lapsedTime;

    public int getUserId() {
        return userId;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getLapsedTime() {
        return lapsedTime;
    }

    public void setLapsedTime(long lapsedTime) {
        this.lapsedTime = lapsedTime;
    }
}
