/*
 * Models one participant on a room's mic: identity, mic slot, audio and video permission and
 * on/off flags, queue status, local filter flags and a spoken duration. Flags exposed as booleans
 * are kept as ints where 1 means true, and the setters write back 1 or 0. Instances travel as a
 * Parcelable. The Parcel constructor, writeToParcel and readFromParcel must keep the same field
 * order, starting with the two filter bytes, or every later value lands in the wrong field.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.UserSession;

public class Speaker extends BaseData implements Parcelable {
    public @interface MicState {
    }

    // 无麦位
    public static final int MIC_STATUS_UNAVAILABILITY = 0;
    // 麦位被关闭
    public static final int MIC_STATUS_CLOSE = 1;
    // 麦位被禁用
    public static final int MIC_STATUS_FORBIDDEN = 2;
    /**
     * Free-mode statuses sit in the 20s and queue-mode statuses in the 10s, apart from the plain 0
     * to 2 codes above. Nothing in this class checks which of these values a field holds.
     */
    public static final int MIC_STATUS_FREE_MODE_OPEN = 21;
    public static final int MIC_STATUS_FREE_MODE_CLOSE = 20;
    /**
     * 麦位撤销申请
     */
    public static final int MIC_STATUS_QUEUE_MODE_CANCELED = 10;
    /**
     * 麦位已申请
     */
    public static final int MIC_STATUS_QUEUE_MODE_APPLIED = 11;
    /**
     * 麦位已通过
     */
    public static final int MIC_STATUS_QUEUE_MODE_APPROVED = 12;

    /**
     * Mic ids at or above this value count as devices in isDevice. For example, 10000 and 10005
     * qualify, while 9999 and the default -1 do not.
     */
    public static final int MIN_DEVICE_MIC_ID = 10000;


    public static final Creator<Speaker> CREATOR = new Creator<Speaker>() {
        @Override
        public Speaker createFromParcel(Parcel in) {
            return new Speaker(in);
        }

        @Override
        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };

    /**
     * These defaults stay in place when the UserInfo constructor gets null or leaves a field
     * unset: mic -1, both permissions granted (1), and audio and video off (0).
     */
    private int type = 0;
    private String name;
    private String avatar;
    private int channel = -1;
    private int audioPermisson = 1;
    private int videoPermisson = 1;
    private int isAudioOpen = 0;
    private int isVideoOpen = 0;
    private int id;
    /**
     * Not written to the Parcel, so a copy made through CREATOR or readFromParcel has speakStart
     * 0, while speakDuration is carried across.
     */
    transient long speakStart;
    long speakDuration;
    private int micQueueStatus;

    private boolean audioFiltered;
    private boolean videoFiltered;

    public Speaker(int id, int type, String name, String avatar, int channel,
                   int audioPermisson, int videoPermisson, int isAudioOpen, int isVideoOpen, long speakDuration) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.channel = channel;
        this.audioPermisson = audioPermisson;
        this.videoPermisson = videoPermisson;
        this.isAudioOpen = isAudioOpen;
        this.isVideoOpen = isVideoOpen;
        this.speakDuration = speakDuration;
    }

    protected Speaker(Parcel in) {
        audioFiltered = in.readByte() != 0;
        videoFiltered = in.readByte() != 0;
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        avatar = in.readString();
        channel = in.readInt();
        audioPermisson = in.readInt();
        videoPermisson = in.readInt();
        isAudioOpen = in.readInt();
        isVideoOpen = in.readInt();
        speakDuration = in.readLong();
        micQueueStatus = in.readInt();
    }

    /**
     * A null user returns early, leaving the field defaults and an id of 0. Otherwise only id,
     * type, name and avatar are copied, and the mic, permissions and open flags keep their
     * defaults.
     */
    public Speaker(UserInfo user) {
        if (user == null) {
            return;
        }
        this.id = user.getId();
        this.type = user.getType();
        this.name = user.getName();
        this.avatar = user.getAvatar();
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMicId() {
        return channel;
    }

    public void setMicId(int channel) {
        this.channel = channel;
    }

    /**
     * Only the exact value 1 counts as granted, so a constructor argument such as 2 reads back as
     * false.
     */
    public boolean hasAudioPermission() {
        return this.audioPermisson == 1;
    }

    public void setAudioPermission(boolean audioPermission) {
        this.audioPermisson = audioPermission ? 1 : 0;
    }

    public boolean hasVideoPermission() {
        return this.videoPermisson == 1;
    }

    public void setVideoPermission(boolean videoPermission) {
        this.videoPermisson = videoPermission ? 1 : 0;
    }

    public boolean isAudioOpen() {
        return isAudioOpen == 1;
    }

    public void setAudioOpen(boolean audioOpen) {
        isAudioOpen = audioOpen ? 1 : 0;
    }

    public boolean isVideoOpen() {
        return isVideoOpen == 1;
    }

    public void setVideoOpen(boolean videoOpen) {
        isVideoOpen = videoOpen ? 1 : 0;
    }

    public int getMicQueueStatus() {
        return micQueueStatus;
    }

    public void setMicQueueStatus(int micQueueStatus) {
        this.micQueueStatus = micQueueStatus;
    }

    /**
     * Compares MIN_DEVICE_MIC_ID with the channel field, which getMicId returns.
     */
    public boolean isDevice() {
        return getMicId() >= MIN_DEVICE_MIC_ID;
    }

    public boolean isSelfSpeaker() {
        return UserSession.isSelf(id);
    }

    public long getSpeakStart() {
        return speakStart;
    }

    public boolean isAudioFiltered() {
        return audioFiltered;
    }

    public void setAudioFiltered(boolean audioFiltered) {
        this.audioFiltered = audioFiltered;
    }

    public boolean isVideoFiltered() {
        return videoFiltered;
    }

    public void setVideoFiltered(boolean videoFiltered) {
        this.videoFiltered = videoFiltered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as single bytes 1 or 0, and any non-zero byte reads back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (audioFiltered ? 1 : 0));
        dest.writeByte((byte) (videoFiltered ? 1 : 0));
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(channel);
        dest.writeInt(audioPermisson);
        dest.writeInt(videoPermisson);
        dest.writeInt(isAudioOpen);
        dest.writeInt(isVideoOpen);
        dest.writeLong(speakDuration);
        dest.writeInt(micQueueStatus);
    }

    /**
     * Overwrites every parcelled field of an existing instance, in writeToParcel order, and leaves
     * speakStart as it was.
     */
    public void readFromParcel(Parcel in) {
        audioFiltered = in.readByte() != 0;
        videoFiltered = in.readByte() != 0;
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        avatar = in.readString();
        channel = in.readInt();
        audioPermisson = in.readInt();
        videoPermisson = in.readInt();
        isAudioOpen = in.readInt();
        isVideoOpen = in.readInt();
        speakDuration = in.readLong();
        micQueueStatus = in.readInt();
    }
}
