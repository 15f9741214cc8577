package com.vallenix.android.uni.data.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * The live-lesson settings of a course set, kept with the chosen course set and passed in a Parcel.
 */
public class LiveConfigItem extends BaseData implements Parcelable {

    public LiveConfigItem() {
    }

    protected LiveConfigItem(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<LiveConfigItem> CREATOR = new Parcelable.Creator<LiveConfigItem>() {
        public LiveConfigItem createFromParcel(Parcel source) {
            return new LiveConfigItem(source);
        }

        public LiveConfigItem[] newArray(int size) {
            return new LiveConfigItem[size];
        }
    };
}
