/*
 * Holds one follow-list entry: a user's info, the relation to that user, a post count and a score.
 * The relation getter copies the user's id onto the relation as its target before returning it.
 * The fan and follow checks read false when no relation is present.
 */
package com.vallenix.android.moment.post.homepage.follow.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.moment.user.data.UserRelation;

public class FollowItem extends BaseData {

    private int postNum;
    private UserInfo userInfoRet;
    private UserRelation userRelationRet;
    private long score;

    public int getPostNum() {
        return postNum;
    }

    public UserInfo getUserInfo() {
        return userInfoRet;
    }

    public long getScore() {
        return score;
    }

    public UserRelation getUserRelation() {
        // The target id is set only when both parts are present; otherwise the relation is
        // returned as it is, possibly null.
        if (userRelationRet != null && userInfoRet != null) {
            userRelationRet.setTargetId(userInfoRet.getUserId());
        }
        return userRelationRet;
    }

    public boolean isFan() {
        return userRelationRet != null && userRelationRet.isFan();
    }

    public boolean isFollow() {
        return userRelationRet != null && userRelationRet.isFollow();
    }
}
