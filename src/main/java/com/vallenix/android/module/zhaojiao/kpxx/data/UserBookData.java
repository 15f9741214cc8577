/*
 * The user's study record for one recite book: last study, today's and total time and days, pass
 * and unlock counts, and timestamps. changeReciteBook returns it, CardPassBean and
 * UserBookStudyBean embed it, and it is Serializable.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class UserBookData extends BaseData implements Serializable{
    public long id;
    public long reciteBookId;

    public long lastStudyTime;
    public int lastStudyCard;
    public int todayStudyCount;
    public long bookTodayStudyTime;
    public long bookTotalStudyTime;
    public int bookTotalStudyDays;

    public int passCount;
    public int unblockCount;
    public int reciteCardCount;
    public int examCount;

    public long lastReportTime;
    public long createdTime;
    public long updateTime;

    public float todayStudyRate;
}
