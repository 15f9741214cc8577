package com.vallenix.android.moment.notifications.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The unread count of one kind of notification (msgType 1 to 9: favourites, comments, follows,
 * forwards, question and answer notices...).
 */
public class UnReadNum extends BaseData {
    private int msgType;
    private int unreadNum;

    public int getMsgType() {
        return msgType;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
