/*
 * Read-only holder for praise data: an array of user ids, one user id and a praise count.
 * getPraiseUsers returns the stored array itself, so changes made by a caller show up here.
 */
package com.vallenix.android.module.zixi.gridroom.data;

import com.vallenix.android.common.data.BaseData;

public class PraiseStata extends BaseData {
    private long[] praiseUsers;
    private long userId;
    private int praisedCount;

    public long[] getPraiseUsers() {
        return praiseUsers;
    }

    public long getUserId() {
        return userId;
    }

    public int getPraisedCount() {
        return praisedCount;
    }
}
