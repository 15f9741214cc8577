package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Whether the user can draw the punch award now, and how far they are from it.
 */
public class UserAward extends BaseData {
    public boolean canReceive;
    public int continuousDays;
    public int needPunchClockDays;
    public int userAwardRecordId;
}
