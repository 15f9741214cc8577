/*
 * Holds the flags, counts and nested entry data that decide which extra entries the home screen
 * shows; all fields are public and are read directly.
 */
package com.vallenix.android.module.jingpinban.home.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 首页的各种入口
 */
public class ExtraEntry extends BaseData {
    /** 做题室 */
    public boolean showExerciseStudyRoom;
    /** 自习室 */
    public boolean showCoStudyRoom;

    /** 每日学习报告入口 */
    public boolean showTaskDailyReport;

    /**
     * 用户信息完善入口
     */
    public UserProfile userProfilePerfectionEntry;

    /** 奖励任务入口 */
    public AwardedTask userPointsActivityEntry;

    /** 未读通知数量 */
    public int unCheckNoticeCount;

    /**
     * Title, subtitle and jump target for the profile-completion entry.
     */
    public static class UserProfile extends BaseData {
        public String title;
        public String subTitle;
        public String jumpUrl;
    }

    /**
     * The points-activity entry: a visibility flag, an unclaimed-points flag, the activity id, and
     * the bizType and bizId values as received.
     */
    public static class AwardedTask extends BaseData {
        public boolean showUserPointsActivity;
        public boolean hasUnReceivedPoints;
        public long pointsActivityId;
        public int bizType;
        public String bizId;
    }
}
