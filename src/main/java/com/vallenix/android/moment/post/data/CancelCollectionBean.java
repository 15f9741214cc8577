/*
 * Carries a collection-cancel target, a type code and an id, between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.vallenix.android.moment.post.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class CancelCollectionBean extends BaseData implements Parcelable {
    /**
     * Defaults to 0, which matches neither T_USER_POST nor T_ARTICLE until the public constructor
     * sets it.
     */
    public int type = 0;
    public long id;
    public static final int T_USER_POST = 1;
    public static final int T_ARTICLE = 2;
    public CancelCollectionBean(int type, long id) {
        this.type = type;
        this.id = id;
    }

    protected CancelCollectionBean(Parcel in) {
        // Reads the int and then the long, in the same order as writeToParcel; reordering either
        // side breaks unparceling.
        type = in.readInt();
        id = in.readLong();
    }

    public static final Creator<CancelCollectionBean> CREATOR = new Creator<CancelCollectionBean>() {
        @Override
        public CancelCollectionBean createFromParcel(Parcel in) {
            return new CancelCollectionBean(in);
        }

        @Override
        public CancelCollectionBean[] newArray(int size) {
            return new CancelCollectionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
    }

    @Override
    public String toString() {
        return "{type=" + type + ", id=" + id + "}";
    }
}
