/*
 * Holds the relation between the current user and one target user in the messaging feature: the
 * target's id, nickname, avatar link, remark and student number, plus a flag saying whether the
 * remark may be edited. Every field is read through a getter, and only the remark can be changed
 * after the object is built.
 */
package com.vallenix.android.im.data;

import com.vallenix.android.common.data.BaseData;

/**
 * im关系详情
 */
public class RelationUserInfo extends BaseData {

    /**
     * Not consulted by setToUserRemark, so callers must check isCanUpdateRemark themselves before
     * changing the remark; it defaults to false when nothing assigns it.
     */
    private boolean canUpdateRemark;
    //源用户id，这里是当前用户id
    private String fromUserId;
    //目标用户id
    private String toUserId;
    //目标用户昵称
    private String toUserNickName;
    //目标用户头像链接
    private String toUserAvatarUrl;
    //备注
    private String toUserRemark;
    //学员的学号
    private String toUserStudentNumber;

    public boolean isCanUpdateRemark() {
        return canUpdateRemark;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserNickName() {
        return toUserNickName;
    }

    public String getToUserRemark() {
        return toUserRemark;
    }

    /**
     * The only method here that assigns a field; it stores the value as given, including null or
     * an empty string.
     */
    public void setToUserRemark(String toUserRemark) {
        this.toUserRemark = toUserRemark;
    }

    public String getToUserAvatarUrl() {
        return toUserAvatarUrl;
    }

    public String getToUserStudentNumber() {
        return toUserStudentNumber;
    }
}
