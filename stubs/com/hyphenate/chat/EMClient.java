// Stand-in for the hyphenate-chat SDK's com.hyphenate.chat.EMClient (see EMMessageBody): the AAR's client runs in the
// SDK's native library, which can't be loaded here.
package com.hyphenate.chat;

/** The chat client: one per process, with its chat manager. */
public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
