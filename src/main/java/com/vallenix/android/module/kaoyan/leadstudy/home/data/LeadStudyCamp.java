/*
 * Holds one study camp as parsed from JSON, with Gson reading the mini-program path from the
 * "mina" key, and exposes its id, title, target, end date and two integer status codes through
 * getters only. The constants below list the values those status codes can take.
 */
package com.vallenix.android.module.kaoyan.leadstudy.home.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class LeadStudyCamp extends BaseData {

    /**
     * User status codes, compared against getUserStatus(); abandoned is the one negative value,
     * -1.
     */
    public static final int USER_STATUS_NOT_JOIN = 0;
    public static final int USER_STATUS_JOINED = 1;
    public static final int USER_STATUS_FINISHED = 2;
    public static final int USER_STATUS_OVER_TIME = 3;
    public static final int USER_STATUS_ABANDONED = -1;

    /**
     * Camp status codes, compared against getCampStatus(), running from enrolment not yet open
     * (0), through open (1), to closed (2).
     */
    public static final int CAMP_STATUS_JOIN_NOT_START = 0;
    public static final int CAMP_STATUS_JOIN_STARTED = 1;
    public static final int CAMP_STATUS_JOIN_END = 2;

    private int id;
    private String title;
    private String target;
    private String endDate;

    /**
     * 微信小程序的路径
     */
    @SerializedName("mina")
    private String WechatMiniAppUrl;

    /**
     * 训练营的开营状态
     * 未开始                 0
     * 报名中                 1
     * 已结束                 2
     */
    private int campStatus;

    /**
     * 用户参加训练营的状态
     * 0:未加入，1:已参加，2:已完成，3：超时报废，-1 废弃
     */
    private int userStatus;
    private int selectedGuideId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public String getWechatMiniAppUrl() {
        return WechatMiniAppUrl;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getCampStatus() {
        return campStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getSelectedGuideId() {
        return selectedGuideId;
    }
}
