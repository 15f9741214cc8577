/*
 * Full episode model, adding play status, media type, audition, live and replay flags, keynote,
 * replay data version, media sizes, business type and id, live config, note data, a video flag,
 * content id and a BookNote to BaseEpisode. The size getters turn megabyte floats into bytes.
 * isSupportSaveMode needs a positive save-mode size and a live-type episode. The parcel holds
 * BaseEpisode's fields first and then these in a fixed order, with bookNote carried as a Gson JSON
 * string.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Episode extends BaseEpisode {

    // 0, 待上课; 1， 上课中; 2， 转码中; 3， 已完成; 4, 已过期
    public static final int COMING = 0;
    public static final int LIVE = 1;
    public static final int CONVERTING = 2;
    public static final int REPLAY = 3;
    public static final int EXPIRED = 4;

    /**
     * Through the no-arg constructor, mediaType starts as MEDIA_TYPE_VALLENIX_OWNED and
     * replayDataVersion as 1.
     */
    public static final int MEDIA_TYPE_VALLENIX_OWNED = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;

    public static final int CONTENT_TYPE_UNKNOWN = -1;
    public static final int CONTENT_TYPE_COMMON = 0;
    public static final int CONTENT_TYPE_INTERVIEW = 6;

    /**
     * Values for BaseEpisode.teachChannel.
     */
    public static final int TEACH_CHANNEL_ONLINE = 1;
    public static final int TEACH_CHANNEL_OFFLINE = -1;

    public static final int COMPATIBLE_OLD_VERSION = 10;

    private int playStatus;
    private int mediaType = MEDIA_TYPE_VALLENIX_OWNED;
    /**
     * JSON uses hasAudition, supportLive and supportReplay for these three flags, not the field
     * names.
     */
    @SerializedName("hasAudition")
    private boolean canAudition;
    @SerializedName("supportLive")
    private boolean canSupportLive;
    @SerializedName("supportReplay")
    private boolean canSupportReplay;

    private int keynoteId;
    private int replayDataVersion = 1;

    /**
     * Parcelled as is, but getOfflineSizeBytes does not read it. That getter derives bytes from
     * offlineSize.
     */
    private long offlineSizeBytes = 0;
    @SerializedName("realMediaSizes")
    private HashMap<Integer ,Long> mediaSizes;

    private int bizType = 0;

    private long bizId;

    private LiveConfig liveConfig;

    private boolean hasEpisodeNote;
    private String noteMaterialId;

    /**
     * 是否有video.
     */
    private boolean hasVideo;

    private int contentId;

    public BookNote bookNote;

    /**
     * Same value as isHasVideo. Both read hasVideo.
     */
    public boolean hasMp4FormatVideo() {
        return hasVideo;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public int getContentId() {
        return contentId;
    }

    // offlineSize 以 MB 计
    public long getOfflineSizeBytes() {
        // For example, 1.5 MB gives 1.5 * 1024 * 1024 = 1572864. The cast drops any fraction.
        return (long) (offlineSize * 1024 * 1024);
    }

    public long getSaveModeOfflineSizeBytes() {
        return (long) (saveModeOfflineSize * 1024 * 1024);
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getKeynoteId() {
        return keynoteId;
    }

    public void setKeynoteId(int keynoteId) {
        this.keynoteId = keynoteId;
    }

    public int getReplayDataVersion() {
        return replayDataVersion;
    }

    public HashMap<Integer, Long> getMediaSizes() {
        return mediaSizes;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public LiveConfig getLiveConfig() {
        return liveConfig;
    }

    public boolean isHasEpisodeNote() {
        return hasEpisodeNote;
    }

    public String getNoteMaterialId() {
        return noteMaterialId;
    }

    public boolean isCanAudition() {
        return canAudition;
    }

    public boolean isCanSupportLive() {
        return canSupportLive;
    }

    public boolean isCanSupportReplay() {
        return canSupportReplay;
    }

    public boolean isSupportSaveMode() {
        // A size of 0 or less gives false for every type. For example, type 25 with 12.3 gives
        // true, while type 5 with 12.3 gives false.
        if (saveModeOfflineSize <= 0) {
            return false;
        }
        return getType() == BaseEpisode.EPISODE_TYPE_PRIME_LIVE ||
                getType() == BaseEpisode.EPISODE_TYPE_TV;
    }

    public Episode() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, so the Parcel constructor's super(in) consumes them before reading
        // these.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.playStatus);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.keynoteId);
        dest.writeInt(this.replayDataVersion);
        dest.writeLong(this.offlineSizeBytes);
        dest.writeSerializable(this.mediaSizes);
        // Booleans go as one byte, 1 or 0, and are read back with != 0.
        dest.writeByte(this.canAudition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSupportLive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSupportReplay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contentId);
        dest.writeByte(this.hasVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(this.bizId);
        dest.writeInt(this.bizType);
        dest.writeParcelable(this.liveConfig, flags);
        dest.writeByte(this.hasEpisodeNote ? (byte) 1 : (byte) 0);
        dest.writeString(this.noteMaterialId);
        // BookNote is not Parcelable, so it travels as JSON. A null note becomes the text "null",
        // which Gson reads back as null.
        dest.writeString(new Gson().toJson(this.bookNote));
    }

    protected Episode(Parcel in) {
        super(in);
        this.playStatus = in.readInt();
        this.mediaType = in.readInt();
        this.keynoteId = in.readInt();
        this.replayDataVersion = in.readInt();
        this.offlineSizeBytes = in.readLong();
        // The cast relies on writeToParcel having written a HashMap<Integer, Long> at this
        // position.
        this.mediaSizes = (HashMap<Integer, Long>) in.readSerializable();
        this.canAudition = in.readByte() != 0;
        this.canSupportLive = in.readByte() != 0;
        this.canSupportReplay = in.readByte() != 0;
        this.contentId = in.readInt();
        this.hasVideo = in.readByte() != 0;
        this.bizId = in.readLong();
        this.bizType = in.readInt();
        this.liveConfig = in.readParcelable(LiveConfig.class.getClassLoader());
        this.hasEpisodeNote = in.readByte() != 0;
        this.noteMaterialId = in.readString();
        // Must stay the last read, matching the final write above.
        this.bookNote = new Gson().fromJson(in.readString(), BookNote.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an Episode, including the base fields, through the Parcel constructor.
     */
    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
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
