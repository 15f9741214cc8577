/*
 * Holds one day's notices as parsed data: a day timestamp and the notices for that day, read
 * through getters only.
 */
package com.vallenix.android.module.jingpinban.notification;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class DayNotice extends BaseData {
    private long dayTime;
    private List<Notice> notices;

    public long getDayTime() {
        return dayTime;
    }

    public List<Notice> getNotices() {
        return notices;
    }
}
