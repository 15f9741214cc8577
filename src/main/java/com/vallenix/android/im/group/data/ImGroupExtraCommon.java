package com.vallenix.android.im.group.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The common extra settings a group carries in its custom field: whether the group is listed
 * among the user's conversations.
 */
public class ImGroupExtraCommon extends BaseData {

    private boolean displayInMyConversations = true;

    public boolean isDisplayInMyConversations() {
        return displayInMyConversations;
    }
}
