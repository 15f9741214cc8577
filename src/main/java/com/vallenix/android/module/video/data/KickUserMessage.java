/*
 * Names the acting user, the target user and the room, mapped from snake_case JSON keys by Gson.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class KickUserMessage extends BaseData {
    public UserInfo user;
    @SerializedName("target_user")
    public UserInfo targetUser;
    @SerializedName("room_id")
    public int roomId;
}
