package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The camp member shown on camp pages: the avatar.
 */
public class CampUser extends BaseData {
    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }
}
