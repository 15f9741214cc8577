/*
 * Wraps a list of JamEnrollPositionMeta nodes so the whole position tree can be passed as one
 * Parcelable.
 */
package com.vallenix.android.gwy.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class JamEnrollPosition extends BaseData implements Parcelable {
    private List<JamEnrollPositionMeta> metas;

    public List<JamEnrollPositionMeta> getMetas() {
        return metas;
    }

    public void setMetas(List<JamEnrollPositionMeta> metas) {
        this.metas = metas;
    }

    public JamEnrollPosition() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with its runtime class name, and a null list as length -1,
        // which readArrayList turns back into null.
        dest.writeList(this.metas);
    }

    protected JamEnrollPosition(Parcel in) {
        // readArrayList returns a raw ArrayList, and the meta class loader resolves the stored
        // class names; the assignment to the typed field is unchecked.
        this.metas = in.readArrayList(JamEnrollPositionMeta.class.getClassLoader());
    }

    public static final Parcelable.Creator<JamEnrollPosition> CREATOR = new Parcelable
            .Creator<JamEnrollPosition>() {
        @Override
        public JamEnrollPosition createFromParcel(Parcel source) {
            return new JamEnrollPosition(source);
        }

        @Override
        public JamEnrollPosition[] newArray(int size) {
            return new JamEnrollPosition[size];
        }
    };
}
