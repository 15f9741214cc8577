// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.chat.ChatClient, which no registry serves.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * The helpdesk client. The helpdesk server can't be had: accounts register and log in locally,
 * and the chat manager keeps conversations in memory.
 */
public class ChatClient {

    private static final ChatClient instance = new ChatClient();

    private boolean isInitialized;
    private String currentUser;
    private ChatManager chatManager;

    public static ChatClient getInstance() {
        return instance;
    }

    public boolean init(Context context, Options options) {
        isInitialized = true;
        chatManager = new ChatManager();
        return true;
    }

    public void register(String account, String password, Callback callback) {
        callback.onSuccess();
    }

    /**
     * Any password is accepted, and the account need not have been registered; the Kefu SDK checks
     * both with its server and can report onError.
     */
    public void login(String account, String password, Callback callback) {
        currentUser = account;
        callback.onSuccess();
    }

    /**
     * The user is kept only in memory, so this is false after a restart, unlike the Kefu SDK,
     * which remembers a login.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String currentUserName() {
        return currentUser;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public static class Options {
        private String appkey;
        private String tenantId;
        private boolean showVisitorWaitCount;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public Options showVisitorWaitCount() {
            this.showVisitorWaitCount = true;
            return this;
        }
    }
}
