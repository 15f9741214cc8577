/*
 * Read-only data with a user id and total quota; the class assigns neither field.
 */
package com.vallenix.android.one_to_one.quota;

import com.vallenix.android.common.data.BaseData;

public class TotalQuota extends BaseData {
    private long totalQuota;
    private long userId;

    public long getTotalQuota() {
        return totalQuota;
    }

    public long getUserId() {
        return userId;
    }

}
