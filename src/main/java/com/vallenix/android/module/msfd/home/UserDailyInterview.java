/*
 * Serializable data holder for one interview entry: its identity and title, start and end times,
 * enrollment state and counts, the number of people in the room, an int type code and an attached
 * Episode. Only the enrollment flag, the remaining enrollment count and the type can change after
 * creation. Every other field has a getter and no setter here.
 */
package com.vallenix.android.module.msfd.home;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class UserDailyInterview extends BaseData implements Serializable {
    /**
     * These are values for the type field. setType does not check its argument, so type holds
     * whatever int was last set.
     */
    public static final int TYPE_ILLEGAL = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_UPCOMING = 2;
    private long id;
    private String title;
    private long startTime;
    private long endTime;
    private boolean hasEnrolled;
    private int enrollLimit;
    private int leftEnrollCount;
    private int inRoomCount;
    private int type;
    private Episode episode;

    public long getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setHasEnrolled(boolean hasEnrolled) {
        this.hasEnrolled = hasEnrolled;
    }

    public boolean isHasEnrolled() {
        return this.hasEnrolled;
    }

    public int getEnrollLimit() {
        return this.enrollLimit;
    }

    public void setLeftEnrollCount(int leftEnrollCount) {
        this.leftEnrollCount = leftEnrollCount;
    }

    public int getLeftEnrollCount() {
        return this.leftEnrollCount;
    }

    public int getInRoomCount() {
        return this.inRoomCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public Episode getEpisode() {
        return this.episode;
    }
}
