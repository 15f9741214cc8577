package com.vallenix.android.kyzz.data.alarm;

import com.vallenix.android.common.data.BaseData;

import java.util.Calendar;

/**
 * A daily practice reminder: its time of day, whether it is on, and whether it rings or only
 * vibrates.
 */
public class AlarmInfo extends BaseData {

    private int id;
    private boolean enable;
    private int hour;
    private int minute;
    private boolean ring;

    public AlarmInfo(int id, boolean enable, int hour, int minute, boolean ring) {
        this.id = id;
        this.enable = enable;
        this.hour = hour;
        this.minute = minute;
        this.ring = ring;
    }

    /** The current hour and minute, {hour, minute}. */
    public static int[] getCurrTime() {
        Calendar now = Calendar.getInstance();
        return new int[]{now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }

    public int getId() {
        return id;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isRing() {
        return ring;
    }

    public void toggle() {
        enable = !enable;
    }
}
