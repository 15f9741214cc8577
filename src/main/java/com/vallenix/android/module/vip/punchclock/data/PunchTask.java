/*
 * Holds one daily punch task as received: its activity and task ids, title, day, punch count and
 * payload, with no logic.
 */
package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.vip.punch.data.Payload;

/**
 * One daily task of a punch activity.
 */
public class PunchTask extends BaseData {
    public int activityId;
    public int taskId;
    public String title;
    public long dayTime;
    public int punchClockCount;
    public Payload payload;
}
