package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * The IM identity the server issues for the logged-in user: identifier and user signature,
 * used to log in to the IM SDK.
 */
public class ImSignature extends BaseData {

    private String identifier;
    private String sig;

    public String getIdentifier() {
        return identifier;
    }

    public String getSig() {
        return sig;
    }
}
