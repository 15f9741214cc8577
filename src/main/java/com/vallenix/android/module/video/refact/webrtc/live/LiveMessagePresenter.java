/*
 * Extends the shared message presenter with sending chat text through the live engine, wrapping
 * each text with ChatMessages.createSystemMessageText before it goes out.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.common.MessagePresenter;

import unnamed.ChatMessages;
import androidx.lifecycle.LifecycleOwner;

public class LiveMessagePresenter extends MessagePresenter {

    private Live live;

    public LiveMessagePresenter(LifecycleOwner lifecycleOwner, Live live) {
        super(lifecycleOwner, live);
        this.live = live;
    }

    public void sendMessage(String text) {
        live.sendChatMessage(ChatMessages.createSystemMessageText(text));
    }
}
