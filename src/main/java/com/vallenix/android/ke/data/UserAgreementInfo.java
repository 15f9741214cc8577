package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's copy of a lecture agreement: where to open it and in which format ("pdf" is
 * downloaded first).
 */
public class UserAgreementInfo extends BaseData {
    private String redirectUrl;
    private String format;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getFormat() {
        return format;
    }
}
