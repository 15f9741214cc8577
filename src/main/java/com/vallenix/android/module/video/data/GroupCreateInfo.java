/*
 * Reports groups created in a room: the acting user, the room id and the list of GroupInfo
 * entries, read through getters.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class GroupCreateInfo extends BaseData {

    private UserInfo user;
    private int room_id;
    private List<GroupInfo> group_infos;

    public int getRoom_id() {
        return room_id;
    }

    public UserInfo getUser() {
        return user;
    }

    public List<GroupInfo> getGroup_infos() {
        return group_infos;
    }
}
