/*
 * Carries the options a learner picked for one question, identified by questionId, across Parcel
 * boundaries. The list is written and read after the id, in that order.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class VideoQuestionAnswer extends BaseData implements Parcelable {

    public static final Creator<VideoQuestionAnswer> CREATOR = new Creator<VideoQuestionAnswer>() {
        @Override
        public VideoQuestionAnswer createFromParcel(Parcel in) {
            return new VideoQuestionAnswer(in);
        }

        @Override
        public VideoQuestionAnswer[] newArray(int size) {
            return new VideoQuestionAnswer[size];
        }
    };

    public long questionId;
    public List<Integer> selectedOptions;

    public VideoQuestionAnswer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
        dest.writeList(selectedOptions);
    }

    protected VideoQuestionAnswer(Parcel in) {
        questionId = in.readLong();
        // A fresh ArrayList is created before readList fills it, so the unparcelled field is never
        // null. The Integer class loader lets the boxed values be restored.
        selectedOptions = new ArrayList<>();
        in.readList(selectedOptions, Integer.class.getClassLoader());
    }
}
