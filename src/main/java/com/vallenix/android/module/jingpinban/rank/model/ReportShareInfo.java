/*
 * Holds share data for a report (an id, a title and a description), read through getters and never
 * set within this class.
 */
package com.vallenix.android.module.jingpinban.rank.model;

import com.vallenix.android.common.data.BaseData;

public class ReportShareInfo extends BaseData {

    private String shareId;

    private String title;

    private String shareDesc;

    public String getShareId() {
        return shareId;
    }

    public String getTitle() {
        return title;
    }

    public String getShareDesc() {
        return shareDesc;
    }
}
