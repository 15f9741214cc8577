/*
 * Holds server data with no setters, so its fields are set only by deserialization. Omitted ids
 * read 0 and an omitted title reads null.
 */
package com.vallenix.android.module.kaoyan.groupbuy.history;

import com.vallenix.android.common.data.BaseData;

/**
 * One group buy the user took part in.
 */
public class GroupBuyHistoryData extends BaseData {
    private int activityId;
    private int groupId;
    private String title;

    public int getActivityId() {
        return activityId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }
}
