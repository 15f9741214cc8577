// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.chat.ChatManager, which no registry serves.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.callback.ValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends messages and keeps the conversations. With no helpdesk server, a sent message is stored
 * in its conversation and reported sent.
 */
public class ChatManager {

    private final Map<String, Conversation> conversations = new HashMap<>();
    /**
     * Only onMessageSent is ever called on these here; with no server, nothing reaches onMessage,
     * onCmdMessage or onMessageStatusUpdate, which the helpdesk SDK calls for incoming messages
     * and status changes.
     */
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /**
     * These are never called in this stub, while the helpdesk SDK reports to them the count of
     * visitors waiting.
     */
    private final List<VisitorWaitListener> visitorWaitListeners = new CopyOnWriteArrayList<>();
    private String boundChat;

    public synchronized Conversation getConversation(String username) {
        Conversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new Conversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public void sendMessage(Message message, Callback callback) {
        String to = message.to() != null && !message.to().isEmpty() ? message.to() : boundChat;
        if (to != null) {
            getConversation(to).appendMessage(message);
        }
        message.setStatus(Message.Status.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
        for (MessageListener listener : messageListeners) {
            listener.onMessageSent();
        }
    }

    /**
     * The id of the visitor's current helpdesk session; with no server there is none (null).
     */
    public void getCurrentSessionId(String username, ValueCallBack<String> callback) {
        callback.onSuccess(null);
    }

    public void addMessageListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addVisitorWaitListener(VisitorWaitListener listener) {
        visitorWaitListeners.add(listener);
    }

    public void removeVisitorWaitListener(VisitorWaitListener listener) {
        visitorWaitListeners.remove(listener);
    }

    public void bindChat(String username) {
        boundChat = username;
    }

    public void unbindChat() {
        boundChat = null;
    }

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    public interface VisitorWaitListener {
        void waitCount(int num);
    }
}
