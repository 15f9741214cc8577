/*
 * Extends MessagePresenter with a way to send chat text. The engine is kept as a Live only when it
 * implements that interface, so for any other engine type sendChat does nothing.
 */
package com.vallenix.android.module.zixi.gridroom.chat;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.common.MessagePresenter;

import unnamed.ChatMessages;

public class RoomMessagePresenter extends MessagePresenter {

    private Live live = null;
    private final IPlayerEngine engine2;

    public RoomMessagePresenter(FbActivity act, IPlayerEngine engine) {
        super(act, engine);
        engine2 = engine;
        if (engine instanceof Live) {
            live = (Live) engine;
        }
    }

    public void sendChat(String msg) {
        // The text is first wrapped by ChatMessages.createSystemMessageText and then sent as a
        // chat message.
        if (live != null) live.sendChatMessage(ChatMessages.createSystemMessageText(msg));
    }
}
