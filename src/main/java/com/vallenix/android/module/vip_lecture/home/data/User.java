package com.vallenix.android.module.vip_lecture.home.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The student a VIP lecture belongs to, as its home page greets them.
 */
public class User extends BaseData {
    private String nickName;
    private String avatarUrl;

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
