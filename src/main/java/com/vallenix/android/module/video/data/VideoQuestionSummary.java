/*
 * A Parcelable summary of the question that ended. writeToParcel and the parcel constructor move
 * only questionId. If fields are added, both must write and read them in the same order.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * The answer summary the engine sends when a question in a video session ends.
 */
public class VideoQuestionSummary extends BaseData implements Parcelable {

    /**
     * Android finds CREATOR by this exact name when it rebuilds the object from a parcel, and it
     * goes through the protected constructor.
     */
    public static final Creator<VideoQuestionSummary> CREATOR = new Creator<VideoQuestionSummary>() {
        @Override
        public VideoQuestionSummary createFromParcel(Parcel in) {
            return new VideoQuestionSummary(in);
        }

        @Override
        public VideoQuestionSummary[] newArray(int size) {
            return new VideoQuestionSummary[size];
        }
    };

    public long questionId;

    public VideoQuestionSummary() {
    }

    protected VideoQuestionSummary(Parcel in) {
        questionId = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
    }
}
