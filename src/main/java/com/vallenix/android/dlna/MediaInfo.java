package com.vallenix.android.dlna;

import com.vallenix.android.common.data.BaseData;

/**
 * The media cast to a renderer: its URI, id, title and kind (1 image, 2 video, 3 audio), with the
 * duration and the position to resume from.
 */
public class MediaInfo extends BaseData {

    private String uri;

    private String mediaId;

    private String mediaName;

    private int mediaType;

    private long duration;

    private long progress;

    public MediaInfo(String uri, String mediaId, int mediaType) {
        this.uri = uri;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
    }

    public String getUri() {
        return uri;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
