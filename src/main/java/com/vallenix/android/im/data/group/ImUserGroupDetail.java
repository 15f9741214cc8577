package com.vallenix.android.im.data.group;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The user's details in one group: the messages that mention the user and are still unread.
 */
public class ImUserGroupDetail extends BaseData {
    private List<ImMessage> unreadAtMeMessages;

    public List<ImMessage> getUnreadAtMeMessages() {
        return unreadAtMeMessages;
    }
}
