package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * Display settings of the chat screen: whether messages show their read status.
 */
public class ConversationConfig extends BaseData {

    private boolean displayReadStatus;

    public boolean isDisplayReadStatus() {
        return displayReadStatus;
    }
}
