/*
 * Says whether to show a VIP mark, which icon to use and where tapping leads; Serializable so the
 * whole object can be passed along as one value.
 */
package com.vallenix.android.business.vip.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberIconInfo extends BaseData implements Serializable {

    private boolean showVip;
    /**
     * The JSON key vipIcon is mapped onto vipIconUrl.
     */
    @SerializedName(value = "vipIcon")
    private String vipIconUrl;
    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public boolean isShowVip() {
        return showVip;
    }

    public String getVipIconUrl() {
        return vipIconUrl;
    }
}
