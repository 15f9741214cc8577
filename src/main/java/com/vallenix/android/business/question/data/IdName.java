/*
 * An id and name pair with a status that can cross Android components as a Parcelable or be
 * written as JSON. writeToParcel and the Parcel constructor handle id, name and status in the same
 * order, and that order has to stay matched.
 */
package com.vallenix.android.business.question.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.json.JsonMapper;

/**
 * 带 id 的名称（标签、考点、法条等），附状态
 */
public class IdName implements Parcelable {

    private int id;
    private String name;
    private int status;

    public IdName() {
    }

    /**
     * Leaves status at 0.
     */
    public IdName(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    /** This id and name as JSON (the older keypoint dialog hands it on in its arguments). */
    public String writeJson() {
        return JsonMapper.writeValue(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(status);
    }

    protected IdName(Parcel in) {
        id = in.readInt();
        name = in.readString();
        status = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up CREATOR to rebuild the object; it hands the Parcel
     * to the protected constructor.
     */
    public static final Creator<IdName> CREATOR = new Creator<IdName>() {
        @Override
        public IdName createFromParcel(Parcel source) {
            return new IdName(source);
        }

        @Override
        public IdName[] newArray(int size) {
            return new IdName[size];
        }
    };
}
