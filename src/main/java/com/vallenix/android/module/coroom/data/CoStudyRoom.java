/*
 * Read-only model of one co-study room session: its ids, seat capacity, how many users have been
 * dispatched into it, an episode and the seated users, exposed through getters only.
 */
package com.vallenix.android.module.coroom.data;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CoStudyRoom extends BaseData {
    private long id;
    private long studyRoomId;
    private int userCapacity;
    private int dispatchedUserCount;
    private PrefixEpisode episode;
    private List<UserInfo> users;

    public long getId() {
        return id;
    }

    public long getStudyRoomId() {
        return studyRoomId;
    }

    public int getUserCapacity() {
        return userCapacity;
    }

    public int getDispatchedUserCount() {
        return dispatchedUserCount;
    }

    public PrefixEpisode getEpisode() {
        return episode;
    }

    /**
     * Returns the stored list itself, which stays null when no users were set.
     */
    public List<UserInfo> getUsers() {
        return users;
    }
}
