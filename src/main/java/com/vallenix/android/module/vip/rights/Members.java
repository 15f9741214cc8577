/*
 * Serializable so each page can carry its entry in fragment arguments; holds the member type and
 * tab title.
 */
package com.vallenix.android.module.vip.rights;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class Members extends BaseData implements Serializable {
    private int memberType;
    private String title;

    public String getTitle() {
        return title;
    }

    public int getMemberType() {
        return memberType;
    }
}
