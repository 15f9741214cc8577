/*
 * Holds the WeChat Pay order reply as plain strings exposed only through getters, one field for
 * each value the payment request of the WeChat SDK takes.
 */
package com.vallenix.android.business.pay.data;

import com.google.gson.annotations.SerializedName;
import com.vallenix.android.common.data.BaseData;

/**
 * 微信支付下单结果，原样填入微信 SDK 的 PayReq
 */
public class PayWeixinInfo extends BaseData {

    private String appid;
    private String partnerid;
    private String prepayid;
    /** JSON key "package", a Java keyword. */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    /**
     * Named getPackage though the field is packageValue; the JSON key and the name callers see
     * both stay "package".
     */
    public String getPackage() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
