/*
 * Read-only counts for one subject: the total number of items and how many are remembered.
 */
package com.vallenix.android.module.recite.home;

import com.vallenix.android.common.data.BaseData;

public class RememberProcess extends BaseData {
    private int totalCount;

    private int rememberCount;

    public int getRememberCount() {
        return rememberCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
