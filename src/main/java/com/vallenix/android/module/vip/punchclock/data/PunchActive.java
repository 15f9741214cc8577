package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A past punch-clock activity, with its time range in epoch millis.
 */
public class PunchActive extends BaseData {
    public int id;
    public String title;
    public long startTime;
    public long endTime;
}
