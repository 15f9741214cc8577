/*
 * Holds one notice for the list: id, creation time, title, subtitle, status and jump link. Status
 * is the only field with a setter, so it can change after parsing. The Date subclass wraps a
 * DayNotice so a day header can sit in the same list as notices.
 */
package com.vallenix.android.module.jingpinban.notification;

import com.vallenix.android.common.data.BaseData;

public class Notice extends BaseData {
    private long id;
    private long createdTime;
    private String title;
    private String subTitle;
    private int status;
    private String jumpUrl;

    public long getId() {
        return id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Its own notice fields keep their default values; only the wrapped DayNotice carries data,
     * and getDayTime throws if that is null.
     */
    public static class Date extends Notice {
        public final DayNotice dayNotice;

        public Date(DayNotice dayNotice) {
            this.dayNotice = dayNotice;
        }

        public long getDayTime() {
            return this.dayNotice.getDayTime();
        }
    }
}
