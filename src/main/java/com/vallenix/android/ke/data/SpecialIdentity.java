/*
 * Holds a lecture's special identity (its name, the icon URL and the route its tap opens) and lets
 * it travel between Android components as a Parcelable, with the same field order kept for reading
 * and writing.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A special identity of a lecture (e.g. a rights badge): the icon shown before its title and the
 * page its tap opens.
 */
public class SpecialIdentity extends BaseData implements Parcelable {

    /**
     * Creates a SpecialIdentity from a parcel through the protected constructor; newArray only
     * sizes an empty array.
     */
    public static final Parcelable.Creator<SpecialIdentity> CREATOR = new Parcelable.Creator<SpecialIdentity>() {
        @Override
        public SpecialIdentity createFromParcel(Parcel source) {
            return new SpecialIdentity(source);
        }

        @Override
        public SpecialIdentity[] newArray(int size) {
            return new SpecialIdentity[size];
        }
    };

    private String name;
    private String icon;
    private String jumpPath;

    public SpecialIdentity() {
    }

    /**
     * Reads name, icon and jumpPath in exactly the order writeToParcel writes them; a mismatch
     * would put values in the wrong fields.
     */
    protected SpecialIdentity(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.jumpPath = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that the parcel constructor reads back.
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.jumpPath);
    }
}
