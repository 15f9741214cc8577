/*
 * Holds one selectable location entry (an id, a short name and a selected flag) and lets Android
 * pass it between components as a Parcel. The Parcel constructor must read the fields back in the
 * same order that writeToParcel writes them.
 */
package com.vallenix.android.ke.home.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class Location extends BaseData implements Parcelable {

    private int id;
    private String shortName;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Location(int id, String shortName, boolean select) {
        this.id = id;
        this.shortName = shortName;
        this.select = select;
    }

    protected Location(Parcel in) {
        id = in.readInt();
        shortName = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, to match what writeToParcel
        // writes.
        select = in.readInt() == 1;
    }

    /**
     * Android uses this factory to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(shortName);
        dest.writeInt(select ? 1 : 0);
    }
}
