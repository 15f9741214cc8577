/*
 * Describes an episode's content metadata: the raw meta string, the duration in milliseconds, the
 * numbers of cmd and rtp chunks, and a data version. valueOf builds an instance from a JSON string
 * with the shared Gson.
 */
package com.vallenix.truman.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.JsonUtils;

public class EpisodeMeta extends BaseData {

    // 初始版本：无rtp chunk
    public static final int VERSION_INIT = 0;
    // 新版本: 有rtp chunk
    public static final int VERSION_NEW_RTP = 1;

    /** 课程集id */
    private int id;
    /** 内容元数据 */
    private String originalMeta;
    /** 内容时长，毫秒 */
    private long durationMs;
    /** cmd chunk数量 */
    private int cmdChunkCount;
    /** rtp chunk数量 */
    private int rtpChunkCount;

    /** 数据版本 [0~1]*/
    private int dataVersion = VERSION_INIT;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOriginalMeta() {
        return originalMeta;
    }

    public void setOriginalMeta(String originalMeta) {
        this.originalMeta = originalMeta;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public int getCmdChunkCount() {
        return cmdChunkCount;
    }

    public void setCmdChunkCount(int cmdChunkCount) {
        this.cmdChunkCount = cmdChunkCount;
    }

    public int getRtpChunkCount() {
        return rtpChunkCount;
    }

    public void setRtpChunkCount(int rtpChunkCount) {
        this.rtpChunkCount = rtpChunkCount;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * Stores the value without checking it against VERSION_INIT or VERSION_NEW_RTP.
     */
    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * Gson calls the no-argument constructor here, so dataVersion starts at VERSION_INIT unless
     * the JSON sets it. Keys missing from the JSON leave their fields at their defaults, and a
     * null argument gives null.
     */
    public static EpisodeMeta valueOf(String json) {
        return JsonUtils.getGson().fromJson(json, EpisodeMeta.class);
    }
}
