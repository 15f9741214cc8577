/*
 * Wraps one user; getUserId returns 0 instead of failing when no user is set.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

public class TrumanUserInfo extends BaseData {
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public int getUserId() {
        return user != null ? user.getId() : 0;
    }
}
