package com.vallenix.android.module.coroom.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A user seated in a co-study room: id, kind (1 the room's teacher), name, avatar and the time they
 * came in.
 */
public class UserInfo extends BaseData {
    private int id;
    private int type;
    private String name;
    public String avatarUrl;
    private long entryTime;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatarUrl;
    }

    public long getEntryTime() {
        return entryTime;
    }
}
