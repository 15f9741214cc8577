/*
 * Holds an exam season's id, course id, name and label id, of which only labelId has a getter, and
 * can be sent in an Android Parcel.
 */
package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ExamSeason extends BaseData implements Parcelable {
    private int id;

    private int courseId;

    private String name;

    private int labelId;

    public int getLabelId() {
        return labelId;
    }

    // ********* 以下为Parcelable接口实现 ********* //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, courseId, name, labelId must match ExamSeason(Parcel), which reads int,
        // int, string, int in that sequence.
        dest.writeInt(this.id);
        dest.writeInt(this.courseId);
        dest.writeString(this.name);
        dest.writeInt(this.labelId);
    }

    public ExamSeason() {
    }

    protected ExamSeason(Parcel in) {
        this.id = in.readInt();
        this.courseId = in.readInt();
        this.name = in.readString();
        this.labelId = in.readInt();
    }

    /**
     * readParcelable and typed Parcel reads use this creator to rebuild ExamSeason objects, and
     * newArray supplies arrays when a list is read.
     */
    public static final Parcelable.Creator<ExamSeason> CREATOR = new Parcelable.Creator<ExamSeason>() {
        @Override
        public ExamSeason createFromParcel(Parcel source) {
            return new ExamSeason(source);
        }

        @Override
        public ExamSeason[] newArray(int size) {
            return new ExamSeason[size];
        }
    };
}
