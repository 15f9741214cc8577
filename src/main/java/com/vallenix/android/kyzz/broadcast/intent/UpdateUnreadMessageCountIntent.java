/*
 * Builds or wraps an "update.unread.message.count" broadcast whose only payload is the int extra
 * "unreadMessageCount".
 */
package com.vallenix.android.kyzz.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Tells the screens the user's new count of unread messages ("update.unread.message.count").
 */
public class UpdateUnreadMessageCountIntent extends BroadcastIntent {

    public UpdateUnreadMessageCountIntent(Intent intent) {
        super(intent);
    }

    public UpdateUnreadMessageCountIntent(int unreadMessageCount) {
        super("update.unread.message.count");
        getWrappedIntent().putExtra("unreadMessageCount", unreadMessageCount);
    }

    public int getUnreadMessageCount() {
        // A missing extra reads as 0, so an intent without the count looks the same as one
        // reporting no unread messages.
        return getWrappedIntent().getIntExtra("unreadMessageCount", 0);
    }
}
