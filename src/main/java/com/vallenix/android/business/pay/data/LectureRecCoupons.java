/*
 * Carries a recommended list of coupon templates with a description, request id, log URL and jump
 * path. The fields are private and have only getters, so they are filled by reflection such as
 * deserialization. getCouponTemplates returns null when the list was never set.
 */
package com.vallenix.android.business.pay.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

public class LectureRecCoupons extends BaseData implements Serializable {
    private String recDesc;
    private String requestId;
    private String logUrl;
    private String jumpPath;

    private List<CouponTemplate> couponTemplates;

    public String getRecDesc() {
        return recDesc;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public List<CouponTemplate> getCouponTemplates() {
        return couponTemplates;
    }

    
}
