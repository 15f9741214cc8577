/*
 * Holds a drill lesson's room settings on top of the brief room info. These are seat capacity,
 * minimum users needed to start, duration in minutes, class start and end times, the seated users
 * and the episode. The class exposes them through getters only and sets none of them itself. users
 * is protected, while the other fields are private.
 */
package com.vallenix.android.module.zixi.gridroom.drill;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.zixi.common.data.ZixiBriefInfo;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.List;

public class LessonData extends ZixiBriefInfo {

    private int minStartUserCount;
    private int userCapacity;
    private int durationMinutes;
    private long classEndTime;
    protected List<ZixiStudyRoom.RoomUser> users;
    private long classStartTime;
    private PrefixEpisode episode;

    public int getUserCapacity() {
        return userCapacity;
    }

    public PrefixEpisode getEpisode() {
        return episode;
    }

    public List<ZixiStudyRoom.RoomUser> getUsers() {
        return users;
    }

    public int getMinStartUserCount() {
        return minStartUserCount;
    }

    public long getClassEndTime() {
        return classEndTime;
    }

    public long getClassStartTime() {
        return classStartTime;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }
}
