/*
 * Course record that can travel in an Android Parcel. writeToParcel and the Parcel constructor
 * handle the same four fields in the same order. CREATOR lets Parcel rebuild single instances and
 * arrays of them.
 */
package com.vallenix.android.zhaojiao.common.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ZJCourseInfo extends BaseData implements Parcelable {
    public int id;
    public String name;
    public String prefix;
    public int type;

    /**
     * Reads must mirror writeToParcel exactly (id, name, prefix, type); changing the order on
     * either side corrupts every field after the change.
     */
    protected ZJCourseInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        prefix = in.readString();
        type = in.readInt();
    }

    public static final Creator<ZJCourseInfo> CREATOR = new Creator<ZJCourseInfo>() {
        @Override
        public ZJCourseInfo createFromParcel(Parcel in) {
            return new ZJCourseInfo(in);
        }

        @Override
        public ZJCourseInfo[] newArray(int size) {
            return new ZJCourseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(prefix);
        parcel.writeInt(type);
    }
}
