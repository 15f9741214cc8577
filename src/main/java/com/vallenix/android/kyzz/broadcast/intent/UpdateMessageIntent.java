package com.vallenix.android.kyzz.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.UserMessage;
import com.vallenix.android.network.exception.JsonException;

/**
 * Tells the message list that one of its messages changed, e.g. was read ("update.message"); the
 * message goes along as JSON.
 */
public class UpdateMessageIntent extends BroadcastIntent {

    public UpdateMessageIntent(Intent intent) {
        super(intent);
    }

    public UpdateMessageIntent(UserMessage userMessage) {
        super("update.message");
        getWrappedIntent().putExtra("userMessage", userMessage.writeJson());
    }

    /**
     * @throws JsonException when the message sent does not decode
     */
    public UserMessage getUserMessage() throws JsonException {
        try {
            return JsonMapper.readValue(getWrappedIntent().getStringExtra("userMessage"), UserMessage.class);
        } catch (RuntimeException e) {
            throw new JsonException(e);
        }
    }
}
