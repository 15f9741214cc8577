package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The camp member shown on camp pages: the nickname and avatar.
 */
public class CampUser extends BaseData {
    private String nickName;
    private String headUrl;

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
