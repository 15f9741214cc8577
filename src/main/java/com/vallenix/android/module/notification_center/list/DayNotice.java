/*
 * Types the notice list response; the nested Date item is a Notice whose dayTime holds the time of
 * the day it heads.
 */
package com.vallenix.android.module.notification_center.list;

import com.vallenix.android.retrofit.data.BaseRsp;

/**
 * 通知列表的应答：data 为一页通知。列表按天分组时，每天前插入一个 Date 项。
 */
public class DayNotice<T> extends BaseRsp<T> {

    /**
     * 日期分隔项，显示这一天的日期与时间
     */
    public static class Date extends Notice {

        private long dayTime;

        public long getDayTime() {
            return dayTime;
        }
    }
}
