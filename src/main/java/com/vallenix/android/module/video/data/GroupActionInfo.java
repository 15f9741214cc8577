/*
 * Describes a user's join or quit action on a group in a room, with a target user and a flag about
 * updating online members. All fields are private with getters only, and each is named after its
 * snake_case JSON key.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

public class GroupActionInfo extends BaseData {
    public static final int ACTION_JOIN = 1;
    public static final int ACTION_QUIT = 2;
    private UserInfo user;
    private int action;
    private UserInfo target_user;
    private int room_id;
    private int group_id;
    private boolean update_online_members;

    public int getAction() {
        return action;
    }

    public int getGroup_id() {
        return group_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public UserInfo getTarget_user() {
        return target_user;
    }

    public UserInfo getUser() {
        return user;
    }

    public boolean isUpdate_online_members() {
        return update_online_members;
    }
}
