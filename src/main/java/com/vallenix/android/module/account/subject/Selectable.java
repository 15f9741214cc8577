/*
 * Base for items in a selectable list. It keeps a selected flag, parcels it as one byte, and
 * orders items by the initial that CityInitialUtils gives for each name. Subclasses override
 * getName and call super when reading and writing parcels, so the flag always comes first.
 */
package com.vallenix.android.module.account.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.CityInitialUtils;

public class Selectable extends BaseData implements Parcelable, Comparable<Selectable>{

    public boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The base name is empty; toString and compareTo use whatever a subclass returns instead.
     */
    public String getName() {
        return "";
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int compareTo(Selectable selectable) {
        // A null argument is compared as if its name were empty.
        return CityInitialUtils.getCityInitial(getName())
                .compareTo(CityInitialUtils.getCityInitial(selectable == null ? "" : selectable.getName()));
    }

    public static final Creator<Selectable> CREATOR = new Creator<Selectable>() {
        @Override
        public Selectable createFromParcel(Parcel in) {
            return new Selectable(in);
        }

        @Override
        public Selectable[] newArray(int size) {
            return new Selectable[size];
        }
    };

    public Selectable() {
    }

    protected Selectable(Parcel in) {
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
