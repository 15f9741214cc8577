/*
 * Models one PK socket frame; encode builds a frame and serializes it with the shared Gson, and
 * the accessors give a decoded frame's type and payload.
 */
package com.vallenix.android.module.pk.socket;

import com.google.gson.JsonElement;

import unnamed.JsonUtils;

/**
 * One PK socket frame: a message type and its JSON payload.
 */
public class SocketMessage {
    private int type;
    private JsonElement payload;

    public int type() {
        return type;
    }

    public JsonElement getPayload() {
        return payload;
    }

    public static String encode(int type, Object payload) {
        SocketMessage msg = new SocketMessage();
        msg.type = type;
        // The payload becomes a JSON tree first, so the frame serializes it as a nested object and
        // not as a quoted string.
        msg.payload = JsonUtils.getGson().toJsonTree(payload);
        return JsonUtils.getGson().toJson(msg);
    }
}
