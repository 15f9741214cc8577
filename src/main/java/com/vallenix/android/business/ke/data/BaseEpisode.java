/*
 * Parcelable base model for an episode. It holds id, title, start and end times, offline sizes,
 * teacher, comment stats, watch progress, teach channel, duration and type. Episode extends it and
 * appends its own fields to the parcel after these. The nested EpisodeWatch carries watch progress
 * and is written inside the parent's parcel as a nested Parcelable.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.EpisodeCommentStat;

public class BaseEpisode extends BaseData implements Parcelable {

    /**
     * Values compared with the type field. Of these, Episode.isSupportSaveMode checks only
     * EPISODE_TYPE_PRIME_LIVE and EPISODE_TYPE_TV.
     */
    public static final int EPISODE_TYPE_TIKU = 5;

    /**
     * 主播主讲的直播课
     */
    public static final int EPISODE_TYPE_PRIME_LIVE = 19;

    /**
     * 电视直播
     */
    public static final int EPISODE_TYPE_TV = 25;


    public static final int TYPE_ZIXI = 12;

    /**
     * 多人连麦直播
     */
    public static final int TYPE_MULTI_MIC = 20;

    /**
     * Fields are protected so Episode can read them directly, as its byte-size getters do. type is
     * public and can be set without a setter.
     */
    protected long id;
    public int type;
    protected String title;
    /**
     * 课程开始时间
     */
    protected long startTime;
    /**
     * 课程结束时间
     */
    protected long endTime;
    protected String materialId;
    /**
     * Episode multiplies this by 1024 * 1024 to get bytes, so it holds megabytes.
     */
    protected float offlineSize;
    /**
     * Has no setter here. It is filled only by the Parcel constructor or by writing the field, and
     * Episode treats a value of 0 or less as no save mode.
     */
    protected float saveModeOfflineSize;
    protected Teacher teacher;
    protected EpisodeCommentStat episodeStat;
    /**
     * May be null. writeParcelable writes a null marker and readParcelable then returns null.
     */
    protected EpisodeWatch episodeWatch;

    /**
     * 是线上课/线下课.
     */
    protected int teachChannel;
    /**
     * 课时时长
     */
    protected int duration;

    /**
     * Lets code build an empty instance and fill it through the setters, alongside the Parcel
     * constructor.
     */
    public BaseEpisode() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setOfflineSize(float offlineSize) {
        this.offlineSize = offlineSize;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public void setEpisodeStat(EpisodeCommentStat episodeStat) {
        this.episodeStat = episodeStat;
    }

    public void setEpisodeWatch(EpisodeWatch episodeWatch) {
        this.episodeWatch = episodeWatch;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMaterialId() {
        return materialId;
    }

    public float getOfflineSize() {
        return offlineSize;
    }

    public float getSaveModeOfflineSize() {
        return saveModeOfflineSize;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public EpisodeCommentStat getEpisodeStat() {
        return episodeStat;
    }

    public EpisodeWatch getEpisodeWatch() {
        return episodeWatch;
    }

    /**
     * Exposes the static CREATOR, which builds a plain BaseEpisode, not an Episode.
     */
    public static Creator<BaseEpisode> getCREATOR() {
        return CREATOR;
    }

    public int getTeachChannel() {
        return teachChannel;
    }

    public void setTeachChannel(int teachChannel) {
        this.teachChannel = teachChannel;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The write order here is the wire format: id, title, times, materialId, offlineSize,
     * saveModeOfflineSize, three nested parcelables, teachChannel, duration, then type last. The
     * Parcel constructor must read
     * in exactly this order. Any change shifts every later field, including those Episode appends.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.materialId);
        dest.writeFloat(this.offlineSize);
        dest.writeFloat(this.saveModeOfflineSize);
        // Nested objects are written with their own writeToParcel, using the same flags.
        dest.writeParcelable(this.teacher, flags);
        dest.writeParcelable(this.episodeStat, flags);
        dest.writeParcelable(this.episodeWatch, flags);
        dest.writeInt(this.teachChannel);
        dest.writeInt(this.duration);
        dest.writeInt(this.type);
    }

    /**
     * Protected so Episode's Parcel constructor can call super(in), consume these fields, and then
     * read its own.
     */
    protected BaseEpisode(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.materialId = in.readString();
        this.offlineSize = in.readFloat();
        this.saveModeOfflineSize = in.readFloat();
        // Each read passes the class loader of the expected type, so Android can find that class's
        // CREATOR.
        this.teacher = in.readParcelable(Teacher.class.getClassLoader());
        this.episodeStat = in.readParcelable(EpisodeCommentStat.class.getClassLoader());
        this.episodeWatch = in.readParcelable(EpisodeWatch.class.getClassLoader());
        this.teachChannel = in.readInt();
        this.duration = in.readInt();
        this.type = in.readInt();
    }



    /**
     * Always produces BaseEpisode. Episode has its own CREATOR, so the creator used decides which
     * class comes back.
     */
    public static final Creator<BaseEpisode> CREATOR = new Creator<BaseEpisode>() {
        @Override
        public BaseEpisode createFromParcel(Parcel source) {
            return new BaseEpisode(source);
        }

        @Override
        public BaseEpisode[] newArray(int size) {
            return new BaseEpisode[size];
        }
    };

    /**
     * Watch-progress record that travels inside BaseEpisode's parcel. All setters but
     * setWatchedTimes return this, so calls can be chained.
     */
    public static class EpisodeWatch extends BaseData implements Parcelable {
        int watchedTimes;
        double watchedPercent;
        long lastWatchedTime;
        int watchedLength;

        public int getWatchedTimes() {
            return watchedTimes;
        }

        public double getWatchedPercent() {
            return watchedPercent;
        }

        public void setWatchedTimes(int watchedTimes) {
            this.watchedTimes = watchedTimes;
        }

        public EpisodeWatch setWatchedPercent(double watchedPercent) {
            this.watchedPercent = watchedPercent;
            return this;
        }

        public EpisodeWatch setLastWatchedTime(long lastWatchedTime) {
            this.lastWatchedTime = lastWatchedTime;
            return this;
        }

        public long getLastWatchedTime() {
            return lastWatchedTime;
        }

        public EpisodeWatch setWatchedLength(int watchedLength) {
            this.watchedLength = watchedLength;
            return this;
        }

        public int getWatchedLength() {
            return watchedLength;
        }

        public EpisodeWatch() {
        }

        /**
         * Sets all four fields at once, in the same order as the parcel layout.
         */
        public EpisodeWatch(int watchedTimes, double watchedPercent, long lastWatchedTime, int watchedLength) {
            this.watchedTimes = watchedTimes;
            this.watchedPercent = watchedPercent;
            this.lastWatchedTime = lastWatchedTime;
            this.watchedLength = watchedLength;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is int, double, long, int. The Parcel constructor below reads in the same
            // order, and any change shifts the enclosing BaseEpisode fields read after it.
            dest.writeInt(this.watchedTimes);
            dest.writeDouble(this.watchedPercent);
            dest.writeLong(this.lastWatchedTime);
            dest.writeInt(this.watchedLength);
        }

        protected EpisodeWatch(Parcel in) {
            this.watchedTimes = in.readInt();
            this.watchedPercent = in.readDouble();
            this.lastWatchedTime = in.readLong();
            this.watchedLength = in.readInt();
        }

        /**
         * Android uses this to rebuild EpisodeWatch inside BaseEpisode's readParcelable.
         */
        public static final Creator<EpisodeWatch> CREATOR = new Creator<EpisodeWatch>() {
            @Override
            public EpisodeWatch createFromParcel(Parcel source) {
                return new EpisodeWatch(source);
            }

            @Override
            public EpisodeWatch[] newArray(int size) {
                return new EpisodeWatch[size];
            }
        };
    }
}
