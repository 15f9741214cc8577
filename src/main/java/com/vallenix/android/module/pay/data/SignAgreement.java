/*
 * Has setters only, so the object is filled in before it is sent and is never read back through
 * its own methods.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 签署协议的请求体：所购内容、协议 id 与协议已签的内容。
 */
public class SignAgreement extends BaseData {

    /**
     * Ids and types left unset stay 0, because primitive fields default to zero.
     */
    private long agreementId;
    private long contentId;
    private int contentType;
    private long signedContentId;
    private int signedContentType;

    public void setAgreementId(long agreementId) {
        this.agreementId = agreementId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setSignedContentId(long signedContentId) {
        this.signedContentId = signedContentId;
    }

    public void setSignedContentType(int signedContentType) {
        this.signedContentType = signedContentType;
    }
}
