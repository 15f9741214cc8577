/*
 * Holds one live room user, filled either by the constructors or by setters. The four-argument
 * constructor calls the three-argument one and then adds the avatar, so any field left out stays
 * null or 0. Message reads the id, name, type and avatar from it.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 直播间里的一个用户：id、类型（2 为老师）、名称与头像
 */
public class UserInfo extends BaseData {

    private int id;
    private int type;
    private String name;
    private String avatar;
    /** 进入房间的时间 */
    private long entryTime;

    /**
     * The empty form is for filling fields through setters.
     */
    public UserInfo() {
    }

    public UserInfo(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public UserInfo(int id, int type, String name, String avatar) {
        // Runs the three-argument constructor first, then sets the avatar.
        this(id, type, name);
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(long entryTime) {
        this.entryTime = entryTime;
    }
}
