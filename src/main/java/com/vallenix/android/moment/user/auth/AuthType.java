/*
 * Read-only holder for one authentication entry of a user: a numeric type plus its description
 * text and icon, with no setters, so values are filled externally.
 */
package com.vallenix.android.moment.user.auth;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class AuthType extends BaseData implements Serializable {
    public static final int ONE_BY_ONE = 6;
    private String authDesc;
    private String authIcon;
    private int authType;

    public int getAuthType() {
        return authType;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public String getAuthIcon() {
        return authIcon;
    }
}
