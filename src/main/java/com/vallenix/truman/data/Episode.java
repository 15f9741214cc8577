/*
 * Extends BaseEpisode with a package name, a play status, a keynote id and a cached byte size for
 * offline content, and builds a date and time range string for display. Its parcel form is the
 * BaseEpisode fields followed by playStatus, name, offlineSizeBytes and keynoteId. The Parcel
 * constructor reads them back in that same order.
 */
package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TimeUtils;

public class Episode extends BaseEpisode {

    /** 课程包裹的名称 */
    private String name;

    /**
     * Cache for getOfflineSizeBytes. A value of 0 or less means the size has not yet been computed
     * from offlineSize.
     */
    private long offlineSizeBytes = 0;

    // 播放状态：0即将开始，1直播中，2录制完成，3回放，4已过期
    private int playStatus;

    public static final int COMING = 0;
    public static final int LIVE = 1;
    /** 录制完成 */
    public static final int CONVERTING = 2;
    public static final int REPLAY = 3;
    public static final int EXPIRED = 4;
    public static final int COMPATIBLE_OLD_VERSION = 10;

    // 授课渠道：-1离线，1在线
    public static final int TEACH_CHANNEL_OFFLINE = -1;
    public static final int TEACH_CHANNEL_ONLINE = 1;

    private int keynoteId;

    public int getKeynoteId() {
        return keynoteId;
    }

    public void setKeynoteId(int keynoteId) {
        this.keynoteId = keynoteId;
    }

    public String formatTime() {
        // Builds the start date, six spaces, then the start and end clock times, each formatted by
        // TimeUtils from the inherited startTime and endTime.
        return String.format("%s      %s - %s", TimeUtils.formatDate(startTime),
                             TimeUtils.formatTime(startTime), TimeUtils.formatTime(endTime));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOfflineSizeBytes() {
        // Converts offlineSize, which is in megabytes, to bytes on the first call. For example,
        // 1.5 becomes 1.5 × 1024 × 1024 = 1572864, and the cast drops any fraction. While
        // offlineSize is 0 the result stays 0, so it is recomputed on every call.
        if (offlineSizeBytes <= 0) {
            offlineSizeBytes = (long) (offlineSize * 1024 * 1024);
        }
        return offlineSizeBytes;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    // ********* 以下为Parcelable接口实现 ********* //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields go first so that Episode(Parcel) can call super(in) and then read
        // these four in order. offlineSizeBytes is written as currently cached, so it may be 0 if
        // getOfflineSizeBytes has not run yet; the reader then recomputes it on demand.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.playStatus);
        dest.writeString(this.name);
        dest.writeLong(offlineSizeBytes);
        dest.writeInt(keynoteId);
    }

    public Episode() {
    }

    protected Episode(Parcel in) {
        super(in);
        this.playStatus = in.readInt();
        this.name = in.readString();
        this.offlineSizeBytes = in.readLong();
        this.keynoteId = in.readInt();
    }

    public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel source) {
            return new Episode(source);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
