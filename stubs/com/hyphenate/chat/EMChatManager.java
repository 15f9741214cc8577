// Stand-in for the hyphenate-chat SDK's com.hyphenate.chat.EMChatManager (see EMMessageBody): the AAR's manager runs in
// the SDK's native library, which can't be loaded here.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the message listeners. With no chat server, no message arrives for them. */
public class EMChatManager {

    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
