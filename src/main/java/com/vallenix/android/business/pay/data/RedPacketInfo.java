package com.vallenix.android.business.pay.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 支付后的拼手气红包活动。status 为 1 时有红包可领。
 */
public class RedPacketInfo extends BaseData {

    /** Activity id, sent back when asking for the share url. */
    public long id;
    public int status;
    public String brief;
    public int bestLuckPosition;
}
