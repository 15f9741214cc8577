package com.vallenix.android.moment.post.homepage;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.moment.user.data.UserRelation;

import java.io.Serializable;

public class UserMainPageInfo extends BaseData implements Serializable {
    private CommunityInfo communityInfo;
    private int columnFollowNum;
    private int fanNum;
    private int postNum;
    private int userFollowNum;
    private UserInfo userInfoRet;
    private UserRelation userRelationRet;
    private int authEntry;
    private String authInfo;
    private String desc;
    private int isReplier;
    private double price;
    private int isOneByOneTeacher;
    private long teacherId;

    public void setCommunityInfo(CommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }

    public CommunityInfo getCommunityInfo() {
        return communityInfo;
    }

    public int getColumnFollowNum() {
        return columnFollowNum;
    }

    public int getFanNum() {
        return fanNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public int getUserFollowNum() {
        return userFollowNum;
    }

    public UserInfo getUserInfo() {
        return userInfoRet;
    }

    public UserRelation getUserRelation() {
        if (userInfoRet != null && userRelationRet != null) {
            userRelationRet.setTargetId(userInfoRet.getUserId());
        }
        return userRelationRet;
    }

    public boolean isShowAuth() {
        return authEntry > 0;
    }

    public void copyState(UserMainPageInfo info) {
        this.columnFollowNum = info.columnFollowNum;
        this.fanNum = info.fanNum;
        this.postNum = info.postNum;
        this.userFollowNum = info.userFollowNum;
        this.userInfoRet = info.userInfoRet;
        this.userRelationRet = info.userRelationRet;
        this.authEntry = info.authEntry;
    }

    public String getDesc() {
        return desc;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public double getPrice() {
        return price;
    }

    public boolean isReplier() {
        return isReplier == 1;
    }

    public boolean isOneByOneTeacher() {
        return isOneByOneTeacher == 1;
    }

    public long getTeacherId() {
        return teacherId;
    }
}
