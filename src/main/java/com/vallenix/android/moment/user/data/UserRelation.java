/*
 * Holds the follow and fan relation between the current user and one target user, with int flags
 * exposed as booleans. Changing the follow flag also records the change in FollowStateCache, keyed
 * by whatever targetId holds at that moment.
 */
package com.vallenix.android.moment.user.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.FollowStateCache;

public class UserRelation extends BaseData implements Serializable {
    @SerializedName("toUserId")
    private long targetId;
    private int isFollow;
    private int isFan;

    public long getTargetId() {
        return targetId;
    }

    /**
     * Only takes effect while targetId is still 0, so an id already set by Gson or by an earlier
     * call is never replaced.
     */
    public void setTargetId(long targetId) {
        if (this.targetId == 0) {
            this.targetId = targetId;
        }
    }

    public boolean isFollow() {
        return isFollow == 1;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow ? 1 : 0;
        if (isFollow) {
            FollowStateCache.markFollowed(targetId);
        } else {
            FollowStateCache.markUnfollowed(targetId);
        }
    }

    public boolean isFan() {
        return isFan == 1;
    }

    public void setIsFan(boolean isFan) {
        this.isFan = isFan ? 1 : 0;
    }
}
