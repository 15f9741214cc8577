/*
 * Names the user, room and group of a group dissolution event; all three fields are private and
 * read only through getters.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

public class GroupDissolutionInfo extends BaseData {
    private UserInfo user;
    private int room_id;
    private int group_id;

    public int getRoom_id() {
        return room_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public UserInfo getUser() {
        return user;
    }

}
