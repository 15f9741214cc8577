/*
 * Data for one column a user can follow: id, icon, name, counts and score, plus an adapter
 * position kept only on the device. Changing the follow flag through setInterest also records the
 * new state in FollowStateCache under the column's id, so the cache follows every change made
 * through that setter.
 */
package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

import unnamed.FollowStateCache;

public class Column extends BaseData implements Serializable {
    /**
     * transient, so Java serialization skips it and a deserialized column starts at position 0.
     */
    private transient int localPositionInAdapter;

    private int id;
    private String icon;
    //是否关注该栏目
    private boolean interest;
    private int interestNum;
    private String name;
    private int articleNum;
    private long score;

    public int getLocalPositionInAdapter() {
        return localPositionInAdapter;
    }

    public void setLocalPositionInAdapter(int localPositionInAdapter) {
        this.localPositionInAdapter = localPositionInAdapter;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isInterest() {
        return interest;
    }

    public int getInterestNum() {
        return interestNum;
    }

    public String getName() {
        return name;
    }

    public long getScore() {
        return score;
    }

    /**
     * Uses the current id as the cache key, so the id must be set first; with the default 0 the
     * state is recorded under 0. interestNum is not adjusted here; callers change it separately
     * with setInterestNum.
     */
    public void setInterest(boolean interest) {
        this.interest = interest;
        if (interest) {
            FollowStateCache.markFollowed(id);
        } else {
            FollowStateCache.markUnfollowed(id);
        }
    }

    public void setInterestNum(int interestNum) {
        this.interestNum = interestNum;
    }

    public int getArticleNum() {
        return articleNum;
    }
}
