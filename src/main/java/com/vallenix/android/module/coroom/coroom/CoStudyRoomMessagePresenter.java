/*
 * Adds a sendMessage that wraps plain text with ChatMessages.createSystemMessageText and sends it
 * through the same Live instance that was given to the superclass.
 */
package com.vallenix.android.module.coroom.coroom;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.common.MessagePresenter;

import unnamed.ChatMessages;

public class CoStudyRoomMessagePresenter extends MessagePresenter {

    /**
     * Keeps the Live passed to super so that sendMessage can use it.
     */
    private final Live live;

    public CoStudyRoomMessagePresenter(FbActivity activity, Live live) {
        super(activity, live);
        this.live = live;
    }

    public void sendMessage(String message) {
        live.sendChatMessage(ChatMessages.createSystemMessageText(message));
    }
}
