package com.vallenix.truman.engine;

import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.truman.data.RoomInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the older app's native live engine behind Live, which can't be had: with this
 * shadow the test host takes Live's native calls and answers 0/null, rendering nothing. It keeps
 * the callback the room registers, the ticket it enters with and the chat it sends, and can report
 * what the engine reports (the room's info, chat messages) through that callback.
 */
@Implements(Live.class)
public class ShadowLive {
    private Callback callback;
    private Ticket ticket;
    private final List<String> sentChat = new ArrayList<>();

    @Implementation
    protected void registerCallback(Callback cb) {
        callback = cb;
    }

    @Implementation
    protected int enterRoom(Ticket t) {
        ticket = t;
        return 0;
    }

    @Implementation
    protected long sendChatMessage(String text) {
        sentChat.add(text);
        return sentChat.size();
    }

    public Ticket getTicket() {
        return ticket;
    }

    public List<String> getSentChat() {
        return sentChat;
    }

    public void reportRoomInfo(RoomInfo info) {
        callback.onRoomInfo(info);
    }

    public void reportChatMessage(Message message) {
        callback.onChatMessagedRecieved(message);
    }
}
