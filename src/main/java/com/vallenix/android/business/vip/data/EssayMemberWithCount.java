package com.vallenix.android.business.vip.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Whether the user is an essay (shenlun) member, with the user's remaining essay correction counts.
 */
public class EssayMemberWithCount extends BaseData {
    public boolean isMember;
    public UniUser uniUser;
}
