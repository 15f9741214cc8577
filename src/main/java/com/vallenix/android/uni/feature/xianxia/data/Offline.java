/*
 * Carries a province, city, enrollment address and enrollment time, and can be passed between
 * Android components as a Parcelable.
 */
package com.vallenix.android.uni.feature.xianxia.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class Offline extends BaseData implements Parcelable {
    private String province;
    private String city;
    private String enrollAddress;
    private long enrollTime;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEnrollAddress() {
        return enrollAddress;
    }

    public void setEnrollAddress(String enrollAddress) {
        this.enrollAddress = enrollAddress;
    }

    public long getEnrollTime() {
        return enrollTime;
    }

    public void setEnrollTime(long enrollTime) {
        this.enrollTime = enrollTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position, not by key, so this write order must match the read
        // order in the Parcel constructor exactly. A new field must go at the same position in
        // both.
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.enrollAddress);
        dest.writeLong(this.enrollTime);
    }

    public Offline() {
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel. readString gives back null
     * wherever a null string was written.
     */
    protected Offline(Parcel in) {
        this.province = in.readString();
        this.city = in.readString();
        this.enrollAddress = in.readString();
        this.enrollTime = in.readLong();
    }

    /**
     * Android looks up the static CREATOR field by name to unparcel this class; newArray supplies
     * typed arrays when a list of Offline is unparcelled.
     */
    public static final Creator<Offline> CREATOR = new Creator<Offline>() {
        public Offline createFromParcel(Parcel source) {
            return new Offline(source);
        }

        public Offline[] newArray(int size) {
            return new Offline[size];
        }
    };
}
