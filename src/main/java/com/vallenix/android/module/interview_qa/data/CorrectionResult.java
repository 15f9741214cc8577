/*
 * Holds one correction of a question: ids, a text comment, a time, and lists of image and audio
 * comments. It copies them through a Parcel in a fixed order, and the Parcel constructor repeats
 * that order field by field.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CorrectionResult extends BaseData implements Parcelable{

    private long exerciseId;
    private int id;
    private int questionId;
    private String textComment;
    private long correctTime;
    private List<ImageMeta> imageComments;
    private List<AudioComment> audioComments;

    public long getExerciseId() {
        return exerciseId;
    }

    public int getId() {
        return id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getTextComment() {
        return textComment;
    }

    public long getCorrectTime() {
        return correctTime;
    }

    public List<ImageMeta> getImageComments() {
        return imageComments;
    }

    public List<AudioComment> getAudioComments() {
        return audioComments;
    }

    public CorrectionResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.exerciseId);
        dest.writeInt(this.id);
        dest.writeInt(this.questionId);
        dest.writeString(this.textComment);
        dest.writeLong(this.correctTime);
        // A null list is written as a length of -1, so createTypedArrayList in the Parcel
        // constructor returns null rather than an empty list; callers of the list getters can get
        // either.
        dest.writeTypedList(this.imageComments);
        dest.writeTypedList(this.audioComments);
    }

    /**
     * Each read must match the type and position of its write: exerciseId and correctTime are
     * longs, while id and questionId are ints. Swapping two reads would shift every later value.
     */
    protected CorrectionResult(Parcel in) {
        this.exerciseId = in.readLong();
        this.id = in.readInt();
        this.questionId = in.readInt();
        this.textComment = in.readString();
        this.correctTime = in.readLong();
        this.imageComments = in.createTypedArrayList(ImageMeta.CREATOR);
        this.audioComments = in.createTypedArrayList(AudioComment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CorrectionResult> CREATOR = new Parcelable.Creator<CorrectionResult>() {
        @Override
        public CorrectionResult createFromParcel(Parcel source) {
            return new CorrectionResult(source);
        }

        @Override
        public CorrectionResult[] newArray(int size) {
            return new CorrectionResult[size];
        }
    };
}
