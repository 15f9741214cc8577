/*
 * Adds a lecture id and a joined flag to Episode; only the flag has a setter, so it is the one
 * value callers can change afterwards.
 */
package com.vallenix.android.module.kaoyan.home.tiku.lecture;

import com.vallenix.android.business.ke.data.Episode;

public class PublicLecture extends Episode {

    private int lectureId;
    private boolean hasJoin;

    public int getLectureId() {
        return lectureId;
    }

    public boolean isHasJoin() {
        return hasJoin;
    }

    public void setHasJoin(boolean hasJoin) {
        this.hasJoin = hasJoin;
    }
}
