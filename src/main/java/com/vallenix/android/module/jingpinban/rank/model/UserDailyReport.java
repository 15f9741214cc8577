/*
 * Holds one user's daily report: titles, the day, rank, beat and finish ratios, finished and total
 * counts, study time, the user and share info. All values are read through getters and nothing
 * here sets them. The numeric fields start at zero.
 */
package com.vallenix.android.module.jingpinban.rank.model;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.common.User;

public class UserDailyReport extends BaseData {
    private String  title;
    private String subTitle;
    private float beatRatio  = 0;
    private long dayTime  = 0;
    private int finishCount = 0;
    private float finishRatio = 0;
    private int rank  = 0;
    private int studyTime = 0;
    private int totalCount = 0;
    private User user;
    private ReportShareInfo shareInfo;

    public float getBeatRatio() {
        return beatRatio;
    }

    public long getDayTime() {
        return dayTime;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public float getFinishRatio() {
        return finishRatio;
    }

    public int getRank() {
        return rank;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public User getUser() {
        return user;
    }

    public ReportShareInfo getShareInfo() {
        return shareInfo;
    }
}
