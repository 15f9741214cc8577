/*
 * Describes one media file in one quality format, with a shared static table that turns format
 * codes into display names. The four fields are parcelled as string, int, long and int, and
 * subclasses extend both parcel methods by adding their fields after these.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.HashMap;
import java.util.Map;

/**
 * 一种清晰度（format）的媒体文件：地址、大小（字节）与时长（秒）
 */
public class MediaMeta extends BaseData implements Parcelable {

    /** 清晰度名称，按 format 取 */
    public static final Map<Integer, String> MEDIA_QUALITY_DESC = new HashMap<>();

    static {
        // The table is filled once when the class loads with codes 0 to 3, and get for any other
        // format returns null.
        MEDIA_QUALITY_DESC.put(0, "标清");
        MEDIA_QUALITY_DESC.put(1, "流畅");
        MEDIA_QUALITY_DESC.put(2, "高清");
        MEDIA_QUALITY_DESC.put(3, "超清");
    }

    private String url;
    private int format;
    /**
     * size is a long so that byte counts above the int limit fit, while duration in seconds stays
     * an int.
     */
    private long size;
    private int duration;

    public String getUrl() {
        return url;
    }

    public int getFormat() {
        return format;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }

    public MediaMeta() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; subclasses append theirs after.
     */
    protected MediaMeta(Parcel in) {
        this.url = in.readString();
        this.format = in.readInt();
        this.size = in.readLong();
        this.duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A subclass that overrides this must call it first, so that its own fields land after
        // these four as the Parcel constructor expects.
        dest.writeString(this.url);
        dest.writeInt(this.format);
        dest.writeLong(this.size);
        dest.writeInt(this.duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This CREATOR always builds a plain MediaMeta, so a subclass needs its own CREATOR to read
     * back its extra fields.
     */
    public static final Creator<MediaMeta> CREATOR = new Creator<MediaMeta>() {
        @Override
        public MediaMeta createFromParcel(Parcel source) {
            return new MediaMeta(source);
        }

        @Override
        public MediaMeta[] newArray(int size) {
            return new MediaMeta[size];
        }
    };
}
