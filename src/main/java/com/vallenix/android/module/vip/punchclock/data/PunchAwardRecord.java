package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A record can meet the condition without having been received. The two flags are independent.
 */
public class PunchAwardRecord extends BaseData {
    public int id;
    public int type;
    public String title;
    public String subTitle;
    public boolean canReceived; //是否满足领取条件 true: 已达成 false: 未达成
    public boolean received; //是否已经领取：true: 已领取 false: 未领取
}
