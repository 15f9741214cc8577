package com.vallenix.android.ke.calendar.entity;

import com.vallenix.android.business.ke.data.Episode;

import java.io.Serializable;

/**
 * One episode of the timetable with the content (lecture) it belongs to: where its list opens and
 * the biz type and id its playback is opened with.
 */
public class EpisodesBeanWrapper implements Serializable {
    private String kePrefix;
    private int contentType;
    private long contentId;
    private String contentTitle;
    private int bizType;
    private long bizId;
    private Episode episode;

    public String getKePrefix() {
        return kePrefix;
    }

    public int getContentType() {
        return contentType;
    }

    public long getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public int getBizType() {
        return bizType;
    }

    public long getBizId() {
        return bizId;
    }

    public Episode getEpisode() {
        return episode;
    }
}
