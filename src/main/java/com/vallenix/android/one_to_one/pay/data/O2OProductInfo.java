/*
 * Extends Product with fields for the one-to-one purchase flow: a redeem flag and count, a
 * validity length, notes, agreement text and a reservation id. The class has getters only and
 * never assigns these fields, so they default to false, 0 or null until something fills them.
 */
package com.vallenix.android.one_to_one.pay.data;

import com.vallenix.android.business.salecenter.data.Product;

public class O2OProductInfo extends Product {

    private boolean canRedeem;
    /** 折抵的面试评语次数 */
    private int redeemInterviewRemarkCount;
    /** 有效期时长 */
    private long validDuration;
    /** 报名须知 */
    private String note;
    /** 用户须知 */
    private String agreementDesc;
    private long useReservationId;

    public boolean isCanRedeem() {
        return canRedeem;
    }

    public int getRedeemInterviewRemarkCount() {
        return redeemInterviewRemarkCount;
    }

    public long getValidDuration() {
        return validDuration;
    }

    public String getNote() {
        return note;
    }

    public String getAgreementDesc() {
        return agreementDesc;
    }

    public long getUseReservationId() {
        return useReservationId;
    }
}
