/*
 * Wraps a room's extra data: a JSON string that getUserDurationMap parses into a map from integer
 * ids to long durations.
 */
package com.vallenix.android.module.video.data;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

import unnamed.JsonUtils3;

public class RoomExtraInfo extends BaseData {

    private Map<Integer, Long> userDurationMap;

    @SerializedName("room_id")
    public int roomId;
    public int type;

    private String data;

    public Map<Integer, Long> getUserDurationMap() {
        // Null or empty data yields Collections.emptyMap(), which is immutable, so callers must
        // not put into it.
        if (TextUtils.isEmpty(data)) {
            userDurationMap = Collections.emptyMap();
        } else {
            // The TypeToken keeps the generic key and value types that erasure would drop; the map
            // is parsed again on every call, so the field is not a cache.
            Type mapType = new TypeToken<Map<Integer, Long>>() {}.getType();
            userDurationMap = (Map<Integer, Long>) JsonUtils3.fromJson(data, mapType);
        }
        return userDurationMap;
    }
}
