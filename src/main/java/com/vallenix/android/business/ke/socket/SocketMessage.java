/*
 * Holds a socket message as a type string plus a raw JSON payload, and encodes outgoing messages
 * in the same two-key shape.
 */
package com.vallenix.android.business.ke.socket;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;

import java.util.HashMap;

import unnamed.JsonUtils3;

public class SocketMessage extends BaseData {
    /**
     * 奖币
     */
    public static final String TYPE_COIN_GET = "POINTS";
    public static final String TYPE_MNMS_EXERCISE = "EXERCISE";
    public static final String TYPE_INTERVIEW_JAM = "INTERVIEW_JAM";

    public String type;
    public JsonElement payload;


    /**
     * Puts type and payload in a map and serializes it, so the payload is written as whatever JSON
     * its object maps to.
     */
    public static String encode(String type, Object payload) {
        HashMap<String, Object> message = new HashMap<>();
        message.put("type", type);
        message.put("payload", payload);
        return JsonUtils3.toJson(message);
    }
}
