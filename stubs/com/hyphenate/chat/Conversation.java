// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.chat.Conversation, which no registry serves.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one helpdesk account, oldest first, kept in memory.
 */
public class Conversation {

    private final String conversationId;
    private final List<Message> messages = new ArrayList<>();

    Conversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    void appendMessage(Message message) {
        messages.add(message);
    }

    /**
     * Up to count messages before the one with startId (the newest ones when startId is null),
     * oldest first.
     */
    public synchronized List<Message> loadMessages(String startId, int count) {
        int end = messages.size();
        if (startId != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (startId.equals(messages.get(i).messageId())) {
                    end = i;
                    break;
                }
            }
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - count), end));
    }

    public synchronized void removeMessage(String messageId, boolean fromServer) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).messageId().equals(messageId)) {
                messages.remove(i);
                return;
            }
        }
    }
}
