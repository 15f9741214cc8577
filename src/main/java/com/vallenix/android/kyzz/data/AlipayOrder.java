package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * An order the server signed for Alipay: the order content (the Alipay order fields joined with
 * "&"), its signature and the signature's type.
 */
public class AlipayOrder extends BaseData {

    private String content;
    private String sign;
    private String signType;

    public String getContent() {
        return content;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }
}
