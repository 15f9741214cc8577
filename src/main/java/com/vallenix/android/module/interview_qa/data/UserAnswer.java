/*
 * Holds one answer: its media, time, exercise id, id and a status string. It copies them through a
 * Parcel with the media first, and the Parcel constructor reads them in the same order.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.data.BaseData;

public class UserAnswer extends BaseData implements Parcelable {

    private MediaMeta answerMedia;
    private long answerTime;
    private long exerciseId;
    private int id;
    /**
     * Kept as a String, unlike ExerciseDetail's int status codes, so those constants do not apply
     * here.
     */
    private String status;

    public MediaMeta getAnswerMedia() {
        return answerMedia;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public UserAnswer() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null answerMedia is written as a null marker and read back as null by readParcelable.
        dest.writeParcelable(this.answerMedia, flags);
        dest.writeLong(this.answerTime);
        dest.writeLong(this.exerciseId);
        dest.writeInt(this.id);
        dest.writeString(this.status);
    }

    protected UserAnswer(Parcel in) {
        // answerTime and exerciseId are both longs, so a swapped read would not fail but would
        // exchange the two values.
        this.answerMedia = in.readParcelable(MediaMeta.class.getClassLoader());
        this.answerTime = in.readLong();
        this.exerciseId = in.readLong();
        this.id = in.readInt();
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserAnswer> CREATOR = new Parcelable.Creator<UserAnswer>() {
        @Override
        public UserAnswer createFromParcel(Parcel source) {
            return new UserAnswer(source);
        }

        @Override
        public UserAnswer[] newArray(int size) {
            return new UserAnswer[size];
        }
    };
}
