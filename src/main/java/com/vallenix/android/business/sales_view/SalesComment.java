/*
 * Holds one sales comment: a score, its text, picture URLs, tags, a creation time and a nested
 * author. The author's nickname, avatar and member info are read through flat getters on the
 * comment.
 */
package com.vallenix.android.business.sales_view;

import com.vallenix.android.business.vip.data.MemberIconInfo;
import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SalesComment extends BaseData implements Serializable {
    private int score;
    private String comment;
    private User user;
    private List<String> pictures;
    private List<String> tags; // sales comment tags
    private long createdTime;

    public int getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }

    /**
     * This getter and the two after it use user without a null check, so a comment with no user
     * throws NullPointerException.
     */
    public String getNickName() {
        return user.nickName;
    }

    public String getAvtarUrl() {
        return user.avatarUrl;
    }

    public MemberIconInfo getMemberInfo() {
        return user.memberInfo;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * A null list gives a new empty list on each call, here and in getPictures, so additions to
     * that returned list are not kept.
     */
    public List<String> getTags() {
        return tags == null ? new ArrayList<String>() : tags;
    }

    public List<String> getPictures() {
        return pictures == null ? new ArrayList<String>() : pictures;
    }

    static class User extends BaseData implements Serializable {
        private String nickName;
        private String avatarUrl;
        private MemberIconInfo memberInfo;

        /**
         * The constructor is private, so only code inside SalesComment or reflection-based
         * creation can build a User.
         */
        private User() {}
    }
}
