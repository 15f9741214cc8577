/*
 * Holds the data for the group-buy home page: the activity's timing and status, image and link
 * URLs, the group's users and the gift list. Each field is a plain bean property read and written
 * through getters and setters, with no checks or conversion. The nested GroupUsersBean describes
 * one user in the group. It also carries a local view-type field that is kept only in memory.
 */
package com.vallenix.android.module.kaoyan.groupbuy.home;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class GroupBuyHomeData extends BaseData {
    private String headImg;
    private List<String> adImgs;
    private int groupId;
    private String appIconUrl;
    private String ruleUrl;
    /**
     * curTime, activityBeginTime and activityEndTime are stored as given. No unit or ordering
     * between them is checked here.
     */
    private long curTime;
    private long activityBeginTime;

    /**
     * Unlike hasAddress, a plain int here; any value is accepted.
     */
    private int status;
    private boolean hasAddress;
    private String invitationUrl;
    private int activityId;
    private long activityEndTime;
    private String appUrl;
    private int totalPeopleCnt;
    private List<GroupUsersBean> groupUsers;
    private List<PaperTypeData> giftVOS;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller who changes it also changes this
     * object. The same holds for groupUsers and giftVOS.
     */
    public List<String> getAdImgs() {
        return adImgs;
    }

    public void setAdImgs(List<String> adImgs) {
        this.adImgs = adImgs;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public long getActivityBeginTime() {
        return activityBeginTime;
    }

    public void setActivityBeginTime(long activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isHasAddress() {
        return hasAddress;
    }

    public void setHasAddress(boolean hasAddress) {
        this.hasAddress = hasAddress;
    }

    public String getInvitationUrl() {
        return invitationUrl;
    }

    public void setInvitationUrl(String invitationUrl) {
        this.invitationUrl = invitationUrl;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getTotalPeopleCnt() {
        return totalPeopleCnt;
    }

    public void setTotalPeopleCnt(int totalPeopleCnt) {
        this.totalPeopleCnt = totalPeopleCnt;
    }

    public List<GroupUsersBean> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<GroupUsersBean> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public List<PaperTypeData> getGiftVOS() {
        return giftVOS;
    }

    /**
     * One user in the group. The int constants give named values for its status, type, colorStatus
     * and localViewType fields, and none of the setters enforce them.
     */
    public static class GroupUsersBean extends BaseData {
        /**
         * The two status pairs share the values 0 and 1, so an UNREGISTERED status equals
         * UNACTIVATED and REGISTERED equals ACTIVATED. The number alone cannot tell which pair a
         * value came from.
         */
        public static final int STATUS_UNREGISTERED = 0;
        public static final int STATUS_REGISTERED = 1;
        public static final int STATUS_UNACTIVATED = 0;
        public static final int STATUS_ACTIVATED = 1;
        /**
         * Type values start at 1, so a default 0 matches neither TYPE_LEADER nor TYPE_MEMBER.
         */
        public static final int TYPE_LEADER = 1;
        public static final int TYPE_MEMBER = 2;
        /**
         * View-type values 0 and 1. A fresh instance has localViewType 0, which equals VT_ITEM.
         */
        public static final int VT_ITEM = 0;
        public static final int VT_ADD_ICON = 1;
        /**
         * Named values for colorStatus; a bean with no value set reads 0, which equals
         * COLOR_STATUS_BROWN.
         */
        public static final int COLOR_STATUS_BROWN = 0;
        public static final int COLOR_STATUS_GREEN = 1;
        private long userId;
        private String nickName;
        private String headUrl;
        private int type;
        private int status;
        private String msg;
        private int colorStatus;
        /**
         * transient, so Java serialization skips it. After deserialization it is back to 0 until
         * setLocalViewType is called.
         */
        private transient int localViewType;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getColorStatus() {
            return colorStatus;
        }

        public void setColorStatus(int colorStatus) {
            this.colorStatus = colorStatus;
        }

        public int getLocalViewType() {
            return localViewType;
        }

        public void setLocalViewType(int localViewType) {
            this.localViewType = localViewType;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
