package com.vallenix.android.module.account.login.tourist;

import com.vallenix.android.common.data.BaseData;

/** Answer of the tourist login: the tourist's user id and the token that identifies the tourist. */
public class TouristInfo extends BaseData {
    private int userId;
    private String touristToken;

    public int getUserId() {
        return userId;
    }

    public String getTouristToken() {
        return touristToken;
    }
}
