/*
 * Data for one relation group: its name and id, permission flags, a member count and the list of
 * member entries. The copy constructor lets the list screen make altered versions for filtering
 * without changing the loaded originals.
 */
package com.vallenix.android.im.relation.group;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.im.relation.conversition.RelationGroupFriend;

import java.util.List;

public class RelationGroup extends BaseData {
    private String bizId;
    private String bizType;
    private boolean canDelete;
    private boolean canManageFriends;
    /**
     * Kept apart from groupFriends, so it can differ from that list's size; titles display this
     * number.
     */
    private int friendsCount;
    private int fromUser;
    private boolean inGroup;
    private String group;
    private long id;
    private List<RelationGroupFriend> groupFriends;
    /**
     * Starts false; the list UI reads and writes it to remember whether the member list is open.
     */
    private boolean expanded = false;

    public RelationGroup() {

    }

    /**
     * Copies each field, but groupFriends is the same list object, so setGroupFriends on the copy
     * replaces only its own reference.
     */
    public RelationGroup(RelationGroup group) {
        this.bizId = group.bizId;
        this.bizType = group.bizType;
        this.canDelete = group.canDelete;
        this.canManageFriends = group.canManageFriends;
        this.friendsCount = group.friendsCount;
        this.fromUser = group.fromUser;
        this.inGroup = group.inGroup;
        this.group = group.group;
        this.id = group.id;
        this.groupFriends = group.groupFriends;
        this.expanded = group.expanded;
    }

    public String getBizId() {
        return bizId;
    }

    public String getBizType() {
        return bizType;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanManageFriends() {
        return canManageFriends;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getFromUser() {
        return fromUser;
    }

    public String getGroup() {
        return group;
    }

    public long getId() {
        return id;
    }

    public List<RelationGroupFriend> getGroupFriends() {
        return groupFriends;
    }

    public void setGroupFriends(List<RelationGroupFriend> groupFriends) {
        this.groupFriends = groupFriends;
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    /**
     * Used when a group is renamed from its row.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
