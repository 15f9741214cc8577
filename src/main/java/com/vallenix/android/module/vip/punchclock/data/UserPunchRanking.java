/*
 * Holds one row of a punch ranking as received: the rank, the punched day count and a nested
 * UserInfo.
 */
package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One user's place in a punch ranking.
 */
public class UserPunchRanking extends BaseData {
    public int rank;
    public int punchClockDays;
    public UserInfo userInfo;

    /**
     * The ranked user's id, nick name and avatar address.
     */
    public static class UserInfo extends BaseData {
        public int id;
        public String nickName;
        public String avatarUrl;
    }
}
