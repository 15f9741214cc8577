/*
 * Holds the fields shared by episode objects and lets them travel through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order with the same
 * types, because a Parcel is read back in sequence with no field names. Subclasses such as Episode
 * call the parent first on both sides and then append their own fields. The nested EpisodeWatch
 * follows the same pattern for the replay count and ratio.
 */
package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

/**
 * 课程集对象的基类
 * 
 */
public class BaseEpisode extends BaseData implements Parcelable {

    /** 课程集ID */
    protected int id;
    /** 课程集名称 */
    protected String title;
    /** 开始时间 */
    protected long startTime;
    /** 结束时间 */
    protected long endTime;
    /** 课程内容ID */
    protected String materialId;
    /** 课程内容文件大小(M) */
    protected float offlineSize;
    /** 教师信息 */
    protected Teacher teacher;
    /** 课程评论统计 */
    protected EpisodeCommentStat episodeStat;
    /** 回放观看信息 */
    protected EpisodeWatch episodeWatch;
    /** 授课渠道 */
    protected int teachChannel;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getId() {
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
     * Returns the same creator as CREATOR, which only ever builds plain BaseEpisode instances. A
     * subclass needs its own creator to be rebuilt as its own type.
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

    // ********* 以下为Parcelable接口实现 ********* //

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format: id, title, start, end, materialId,
        // offlineSize, the three nested objects, then teachChannel. BaseEpisode(Parcel) reads the
        // fields back in exactly this order, and Episode appends its own fields after them.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.materialId);
        dest.writeFloat(this.offlineSize);
        // writeParcelable records the object's class name before its contents and writes a null
        // marker when the field is null. So teacher, episodeStat and episodeWatch may each be null
        // and come back as null.
        dest.writeParcelable(this.teacher, flags);
        dest.writeParcelable(this.episodeStat, flags);
        dest.writeParcelable(this.episodeWatch, flags);
        dest.writeInt(this.teachChannel);
    }

    /**
     * Leaves every field at its Java default: 0, 0L, 0f or null.
     */
    public BaseEpisode() {
    }

    /**
     * This constructor is protected so that Episode(Parcel) can call it first and then keep
     * reading its own fields from the same position.
     */
    protected BaseEpisode(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.materialId = in.readString();
        this.offlineSize = in.readFloat();
        // Each nested object is read with the class loader of its own type, so readParcelable can
        // find that class and its CREATOR.
        this.teacher = in.readParcelable(Teacher.class.getClassLoader());
        this.episodeStat = in.readParcelable(EpisodeCommentStat.class.getClassLoader());
        this.episodeWatch = in.readParcelable(EpisodeWatch.class.getClassLoader());
        this.teachChannel = in.readInt();
    }

    /**
     * Rebuilds a plain BaseEpisode. If this creator decodes a parcel written by an Episode, the
     * extra Episode fields are left unread.
     */
    public static final Parcelable.Creator<BaseEpisode> CREATOR = new Parcelable.Creator<BaseEpisode>() {
        @Override
        public BaseEpisode createFromParcel(Parcel source) {
            return new BaseEpisode(source);
        }

        @Override
        public BaseEpisode[] newArray(int size) {
            return new BaseEpisode[size];
        }
    };

    // ********* 内部类：回放观看信息 ********* //
    public static class EpisodeWatch extends BaseData implements Parcelable {
        /**
         * 回放观看次数
         */
        int watchedTimes;
        /**
         * 回放观看比例
         */
        double watchedPercent;

        public int getWatchedTimes() {
            return watchedTimes;
        }

        public double getWatchedPercent() {
            return watchedPercent;
        }

        public void setWatchedTimes(int watchedTimes) {
            this.watchedTimes = watchedTimes;
        }

        public void setWatchedPercent(double watchedPercent) {
            this.watchedPercent = watchedPercent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes watchedTimes and then watchedPercent. EpisodeWatch(Parcel) reads them back as
            // an int and then a double, in the same order.
            dest.writeInt(watchedTimes);
            dest.writeDouble(watchedPercent);
        }

        public EpisodeWatch() {
        }

        /**
         * Sets both values directly. For example, new EpisodeWatch(3, 0.5) stores 3 as the count
         * and 0.5 as the ratio.
         */
        public EpisodeWatch(int watchedTimes, double watchedPercent) {
            this.watchedTimes = watchedTimes;
            this.watchedPercent = watchedPercent;
        }

        protected EpisodeWatch(Parcel in) {
            this.watchedTimes = in.readInt();
            this.watchedPercent = in.readDouble();
        }

        /**
         * readParcelable in BaseEpisode uses this creator to rebuild the episodeWatch field.
         */
        public static final Parcelable.Creator<EpisodeWatch> CREATOR = new Parcelable.Creator<EpisodeWatch>() {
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
