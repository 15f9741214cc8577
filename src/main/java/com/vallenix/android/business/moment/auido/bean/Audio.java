package com.vallenix.android.business.moment.auido.bean;

import com.vallenix.android.common.data.BaseData;

/**
 * An article's audio: where it plays from, its length and the point it was left at, both in
 * milliseconds, and what the player shows (name, singer, cover).
 */
public class Audio extends BaseData {
    private long id;
    private String name;
    private String singer;
    private String coverURL;
    private String sourceURL;
    private int duration;
    private int breakpoint;
    private boolean unread;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public int getDuration() {
        return duration;
    }

    public int getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(int breakpoint) {
        this.breakpoint = breakpoint;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
