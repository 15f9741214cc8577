/*
 * Bundles a question's tiku ids and prefix, its text, its own ids and number, a reading audio and
 * a time limit. Only readingAudio has a setter. The other fields have getters alone, so within
 * this class they are filled only by the Parcel constructor.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.data.BaseData;

/**
 * A question with its content, reading audio and limit time. It parcels ints, the prefix and
 * content strings, the audio and then limitTime.
 */
public class Question extends BaseData implements Parcelable {

    private int tikuCourseId;
    private int tikuQuestionId;
    private String tikuPrefix;
    private String content;
    private int id;
    private int number;
    private int quizId;
    /**
     * The one field callers can replace; whatever it holds is what writeToParcel sends next.
     */
    private MediaMeta readingAudio;
    private long limitTime;

    public int getTikuCourseId() {
        return tikuCourseId;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public int getTikuQuestionId() {
        return tikuQuestionId;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public int getQuizId() {
        return quizId;
    }

    public MediaMeta getReadingAudio() {
        return readingAudio;
    }

    public long getLimitTime() {
        return limitTime;
    }

    /**
     * Accepts null, which writeParcelable then stores as a null marker and the Parcel constructor
     * reads back as null.
     */
    public void setReadingAudio(MediaMeta readingAudio) {
        this.readingAudio = readingAudio;
    }

    public Question() {
    }

    /**
     * The Parcel constructor must mirror this sequence exactly: two ints, the prefix, content, three
     * ints, the audio, then limitTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tikuCourseId);
        dest.writeInt(this.tikuQuestionId);
        dest.writeString(this.tikuPrefix);
        dest.writeString(this.content);
        dest.writeInt(this.id);
        dest.writeInt(this.number);
        dest.writeInt(this.quizId);
        dest.writeParcelable(this.readingAudio, flags);
        dest.writeLong(this.limitTime);
    }

    /**
     * tikuPrefix and content are both strings, so swapping their reads would not throw but would
     * exchange the two values.
     */
    protected Question(Parcel in) {
        this.tikuCourseId = in.readInt();
        this.tikuQuestionId = in.readInt();
        this.tikuPrefix = in.readString();
        this.content = in.readString();
        this.id = in.readInt();
        this.number = in.readInt();
        this.quizId = in.readInt();
        // MediaMeta's class loader is used to resolve whichever Parcelable class was recorded when
        // readingAudio was written.
        this.readingAudio = in.readParcelable(MediaMeta.class.getClassLoader());
        // limitTime is a long and comes last in both methods, so a field appended to writeToParcel
        // must also be appended here.
        this.limitTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
