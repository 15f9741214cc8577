/*
 * Holds a user's id, nickname and avatar address as read-only fields, each exposed through a plain
 * getter.
 */
package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.common.data.BaseData;

public class User extends BaseData {

    private long id;
    private String nickName;
    private String avatarUrl;

    public long getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }
}
