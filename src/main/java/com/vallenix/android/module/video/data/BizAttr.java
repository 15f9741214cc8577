/*
 * Holds one keyed attribute record with a string value and three long timestamps, plus the user,
 * room and action it came with. Callers read it through getters, but key, value and the timestamps
 * are also public fields that can be changed directly.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

public class BizAttr extends BaseData {
    /**
     * Codes to compare against getAction(); nothing in this class reads them.
     */
    public static final int ACTION_UPDATE = 1;
    public static final int ACTION_DELETE = 2;

    public static final String KEY_LARGE_SCREEN_INFO = "largeScreenInfo";
    public static final String KEY_ROOM_STAGE = "roomStage";
    public static final String KEY_READY_USER_LIST = "readyUserList";

    private UserInfo user;
    private int room_id;
    private int action;
    public String key;
    public String value;
    public long create_time;
    public long update_time;
    public long lapsed_time;

    /**
     * Sets only the key, value and timestamps; user, room_id and action keep their defaults of
     * null, 0 and 0.
     */
    public BizAttr(String k, String v, long ctime, long utime, long ltime) {
        key = k;
        value = v;
        create_time = ctime;
        update_time = utime;
        lapsed_time = ltime;
    }

    public UserInfo getUser() {
        return user;
    }

    public int getRoomId() {
        return room_id;
    }

    public int getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getCreateTime() {
        return create_time;
    }

    public long getUpdateTime() {
        return update_time;
    }

    public long getLapsedTime() {
        return lapsed_time;
    }
}
