/*
 * Holds how a live lecture shows its video, which exercise business type it uses and whether
 * in-class exercises are supported. It is parcelled as two ints and a byte, in that order.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播课的展示方式与练习类型，以及是否支持课堂练习
 */
public class LiveConfig implements Parcelable {

    /**
     * The only constructor takes a Parcel and is protected, so instances come from CREATOR, from
     * subclasses or from this package.
     */
    private int videoDisplayType;
    private int exerciseBizType;
    private boolean supportExercise;

    public int getVideoDisplayType() {
        return videoDisplayType;
    }

    public int getExerciseBizType() {
        return exerciseBizType;
    }

    public boolean isSupportExercise() {
        return supportExercise;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoDisplayType);
        dest.writeInt(exerciseBizType);
        // The flag is written as a byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (supportExercise ? 1 : 0));
    }

    protected LiveConfig(Parcel in) {
        videoDisplayType = in.readInt();
        exerciseBizType = in.readInt();
        supportExercise = in.readByte() != 0;
    }

    public static final Creator<LiveConfig> CREATOR = new Creator<LiveConfig>() {
        @Override
        public LiveConfig createFromParcel(Parcel source) {
            return new LiveConfig(source);
        }

        @Override
        public LiveConfig[] newArray(int size) {
            return new LiveConfig[size];
        }
    };
}
