/*
 * Pairs a user, read from the JSON key userInfoRet, with a score and post count.
 */
package com.vallenix.android.moment.user.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class BlackInfo extends BaseData {
    @SerializedName("userInfoRet")
    public UserInfo userInfo;
    public long score;
    public int postNum;
}
