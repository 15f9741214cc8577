/*
 * Data record for one community: join flags for the community and its IM group, display fields and
 * counters. Identity rests on the numeric id alone, because equals and hashCode read nothing else.
 * Two records with the same id therefore match in sets and maps even when their other fields
 * differ. copy refreshes selected fields in place from another record.
 */
package com.vallenix.android.moment.community;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class CommunityInfo extends BaseData implements Serializable {
    private boolean hasJoinCommunity;
    private boolean hasJoinIMGroup;
    private String icon;
    private int id;
    private String joinedIMGroupId;
    private String joinedIMGroupName;
    private String name;
    private int postNum; // 讨论数量
    private int score;
    private int userNum;
    private String defaultIMGroupIcon;

    public boolean isHasJoinCommunity() {
        return hasJoinCommunity;
    }

    public boolean isHasJoinIMGroup() {
        return hasJoinIMGroup;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getJoinedIMGroupId() {
        return joinedIMGroupId;
    }

    public void setJoinedIMGroupId(String joinedIMGroupId) {
        this.joinedIMGroupId = joinedIMGroupId;
    }

    public void setHasJoinIMGroup(boolean hasJoinIMGroup) {
        this.hasJoinIMGroup = hasJoinIMGroup;
    }

    public String getJoinedIMGroupName() {
        return joinedIMGroupName;
    }

    public String getName() {
        return name;
    }

    public int getPostNum() {
        return postNum;
    }

    public int getScore() {
        return score;
    }

    public int getUserNum() {
        return userNum;
    }

    public String getDefaultIMGroupIcon() {
        return defaultIMGroupIcon;
    }

    /**
     * Returning id keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false. A subclass instance with
        // the same id compares equal.
        if (obj instanceof CommunityInfo) {
            return ((CommunityInfo) obj).id == id;
        }
        return false;
    }

    /**
     * id, postNum, score and defaultIMGroupIcon keep this object's own values, so equality and
     * hashing do not change. A null source throws NullPointerException.
     */
    public void copy(CommunityInfo source) {
        this.hasJoinCommunity = source.hasJoinCommunity;
        this.hasJoinIMGroup = source.hasJoinIMGroup;
        this.icon = source.icon;
        this.joinedIMGroupId = source.joinedIMGroupId;
        this.joinedIMGroupName = source.joinedIMGroupName;
        this.name = source.name;
        this.userNum = source.userNum;
    }
}
