/*
 * Carries a text message with its sender, type code, room id and target user ids; the
 * SerializedName annotations bind the camelCase fields to snake_case JSON keys for Gson.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralMessage extends BaseData {
    public static final int TYPE_POP_NOTICE = 1;
    public static final int TYPE_POP_WARN = 2;
    public static final int TYPE_POP_ERROR = 3;
    public static final int TYPE_CHAT_SYS = 4;
    public static final int TYPE_CHAT_WARN = 4;
    public UserInfo user;
    public String message;
    @SerializedName("message_type")
    public int messageType;
    @SerializedName("room_id")
    public int roomId;
    @SerializedName("target_user_ids")
    public List<Integer> targetUserIds;
}
