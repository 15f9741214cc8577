/*
 * Holds a user's id, nickname and avatar URL; there are getters only, so the values come from the
 * decoded response.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

public class BaseUserInfo extends BaseData {
    private int userId;
    private String nickName;
    private String headUrl;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
