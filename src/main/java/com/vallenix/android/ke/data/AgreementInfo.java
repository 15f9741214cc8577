/*
 * Holds a user's agreement record: the agreement id, the user's recorded-lecture agreement id, and
 * a sign status. The constants give the status codes 0 (no signing needed), 1 (signing needed) and
 * 2 (already signed). Only the status has a setter.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

public class AgreementInfo extends BaseData {
    // 不需要签署协议书
    public static final int NOT_NEED_SIGN = 0;
    // 需要签署协议书
    public static final int NEED_SIGN_CONTRACT = 1;
    // 已经签署了协议书
    public static final int SIGNED_CONTRACT = 2;

    // 协议书ID
    private long agreementId;
    // 用户录播协议ID
    private long userAgreementId;
    // 1: 需要签署
    // 2: 已经签署了
    // 0: 不需要签署协议
    private int signStatus;

    public long getAgreementId() {
        return agreementId;
    }

    public int getSignStatus() {
        return signStatus;
    }

    /**
     * Any int is accepted; nothing limits the value to the three constants above.
     */
    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public long getUserAgreementId() {
        return userAgreementId;
    }
}
