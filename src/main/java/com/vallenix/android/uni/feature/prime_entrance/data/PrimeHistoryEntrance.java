/*
 * Holds one history entrance as a title and a jump URL, read through getters and null until
 * filled.
 */
package com.vallenix.android.uni.feature.prime_entrance.data;

import com.vallenix.android.common.data.BaseData;

public class PrimeHistoryEntrance extends BaseData {

    private String title;
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
