/*
 * Describes one user as received through Gson: name, portrait, role, authentication entries,
 * replier statistics, membership info and one-to-one teacher fields, plus a selection flag. Flags
 * that arrive as ints are exposed as booleans that are true only for the value 1, so 0, 2 or any
 * other number reads as false. Through Selectable2 it can sit in a selection list, where two
 * entries count as the same when their user ids match, and every entry is enabled and
 * non-exclusive.
 */
package com.vallenix.android.moment.user.data;

import com.vallenix.android.business.vip.data.MemberIconInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.user.auth.AuthType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.Selectable2;

public class UserInfo extends BaseData implements Selectable2, Serializable {

    /**
     * Possible values of userRole as returned by getUserRole; nothing in this class checks that
     * the field holds one of them.
     */
    public static final int USER_ROLE_COMMON = 1;
    public static final int USER_ROLE_OFFICIAL = 2;
    public static final int USER_ROLE_TEACHER = 3;
    public static final int USER_ROLE_CORE = 4;

    private String displayName;
    private String portraitUrl;
    private long userId;
    private int userRole;
    /**
     * Gson fills this from the JSON key authTypeRets; it stays null when the key is absent, so
     * callers must handle a null array.
     */
    @SerializedName("authTypeRets")
    private AuthType[] authTypes;
    private ExtendInfo extendInfo;
    private int isReplier;
    private String authInfo;
    private float price;
    private int replyNum;
    private int answerLikeNum;
    private String replierLabel;
    private int[][] highlights;
    private int isOneByOneTeacher;
    private double score;

    public String getDisplayName() {
        return displayName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserRole() {
        return userRole;
    }

    public AuthType[] getAuthTypes() {
        return authTypes;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public boolean isReplier() {
        return isReplier == 1;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public float getPrice() {
        return price;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getAnswerLikeNum() {
        return answerLikeNum;
    }

    public String getReplierLabel() {
        return replierLabel;
    }

    public int[][] getHighlights() {
        return highlights;
    }

    public boolean isOneByOneTeacher() {
        return isOneByOneTeacher == 1;
    }

    public double getScore() {
        return score;
    }

    @SerializedName("memberInfoRet")
    private MemberIconInfo memberInfo;

    public MemberIconInfo getMemberInfo() {
        return memberInfo;
    }

    /**
     * False when no membership info arrived, so callers need not null-check getMemberInfo before
     * asking about the VIP mark.
     */
    public boolean isShowVip() {
        return memberInfo != null && memberInfo.isShowVip();
    }

    @SerializedName("teacherCanOrder")
    public boolean isOneToOneBookingEnable;
    public long teacherId; // 一对一，老师ID

    /**
     * Selection state used by Selectable2 lists; within this class only setSelected changes it.
     */
    private boolean selected;

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    /**
     * This overloads rather than overrides Object.equals, so plain equals(Object) calls and
     * hash-based collections do not use this id comparison; here two UserInfo objects that both
     * have userId 42 match, and a non-UserInfo never does.
     */
    @Override
    public boolean equals(Selectable2 another) {
        return another instanceof UserInfo && getUserId() == ((UserInfo) another).getUserId();
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
