package com.vallenix.android.module.video.mark.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One mark a user set in an episode: its kind (1 key, 2 question, 3 custom text), the keynote page
 * and the play time in milliseconds it points to, and for custom marks the text.
 */
public class Mark extends BaseData {

    private long id;

    private long episodeId;

    private int markType;

    private int pageNum;

    private long relativeTime;

    private String mark;

    public Mark() {
    }

    public Mark(long episodeId, int markType, int pageNum, long relativeTime, String mark) {
        this.episodeId = episodeId;
        this.markType = markType;
        this.pageNum = pageNum;
        this.relativeTime = relativeTime;
        this.mark = mark;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public int getMarkType() {
        return markType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getRelativeTime() {
        return relativeTime;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
