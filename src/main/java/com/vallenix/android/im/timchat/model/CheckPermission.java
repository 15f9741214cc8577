package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * Whether the user may chat in a conversation; when not, the response message says why.
 */
public class CheckPermission extends BaseData {

    private boolean chat;

    public boolean isChat() {
        return chat;
    }
}
