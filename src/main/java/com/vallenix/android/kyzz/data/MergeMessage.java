/*
 * Carries notifications, an unread message count and inviter ids together; there are no setters or
 * constructors, so the fields are filled from outside this class.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.kyzz.data.Notification;

import java.util.List;

public class MergeMessage extends BaseData {
    private List<Notification> notifications;
    /**
     * A boxed Integer, so it can be null, and auto-unboxing it to an int without a check would
     * throw.
     */
    private Integer unreadMessageNum;
    private List<Integer> inviterIds;


    public List<Notification> getNotifications() {
        return notifications;
    }

    public Integer getUnreadMessageNum() {
        return unreadMessageNum;
    }

    public List<Integer> getInviterIds() {
        return inviterIds;
    }
}
