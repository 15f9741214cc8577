/*
 * Extends the engine's EpisodeMeta with an episode's video chunk count, actual begin time,
 * duration, status and video time offset.
 */
package com.vallenix.android.business.ke.data;

/**
 * 课节内容元数据。chunk 数量、时长与数据版本见父类；播放引擎解析元数据文件时用带参构造，
 * 另带开始时间、时长、状态与视频时间偏移。
 */
public class EpisodeMeta extends com.vallenix.truman.data.EpisodeMeta {

    /** video chunk数量 */
    private int videoChunkCount;
    /** 实际开始时间 */
    private long actualBeginTime;
    /** 时长 */
    private int duration;
    private int status;
    /** 视频时间偏移 */
    private int videoTimeOffset;

    public EpisodeMeta() {
    }

    /**
     * videoChunkCount is not set by this constructor and stays 0.
     */
    public EpisodeMeta(int id, long actualBeginTime, int duration, int status, int videoTimeOffset) {
        setId(id);
        this.actualBeginTime = actualBeginTime;
        this.duration = duration;
        this.status = status;
        this.videoTimeOffset = videoTimeOffset;
    }

    /** Episode ids fit in an int. */
    public void setId(long id) {
        // The int cast keeps only the low 32 bits, so for example 4294967297 becomes 1.
        setId((int) id);
    }

    public int getVideoChunkCount() {
        return videoChunkCount;
    }
}
