/*
 * Holds one lecture's display text, class times and counters. The liked state is stored as an int,
 * where 1 means liked, and is read and written as a boolean through getLiked and setLiked.
 */
package com.vallenix.android.moment.lecture;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class Lecture extends BaseData implements Serializable {
    public long id;
    public String title;
    public String brief;
    public long classStartTime;
    public long classEndTime;
    public String kePrefix;

    public long score;
    public int readNum;
    public int forwardNum;
    public int likeNum;
    /**
     * Any value other than 1, including the default 0, reads as not liked.
     */
    private int liked;

    public boolean getLiked() {
        return liked == 1;
    }

    public void setLiked(boolean like) {
        liked = like ? 1 : 0;
    }
}
