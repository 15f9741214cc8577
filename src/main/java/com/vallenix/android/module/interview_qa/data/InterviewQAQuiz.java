/*
 * Carries a quiz's two media descriptions between components as a Parcelable. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and CREATOR is
 * the hook the platform calls to rebuild instances and arrays.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.MediaMeta;

/** The quiz of an interview exercise, with the attention notice and the background video played before answering. */
public class InterviewQAQuiz implements Parcelable {

    private MediaMeta attentionMedia;

    private MediaMeta backgroundVideo;

    public MediaMeta getAttentionMedia() {
        return attentionMedia;
    }

    public MediaMeta getBackgroundVideo() {
        return backgroundVideo;
    }

    public InterviewQAQuiz() {
    }

    protected InterviewQAQuiz(Parcel in) {
        // The reads must mirror the writes at 66–67, attention media first and background video
        // second; swapping the order on one side only would put each value into the other field.
        this.attentionMedia = in.readParcelable(MediaMeta.class.getClassLoader());
        this.backgroundVideo = in.readParcelable(MediaMeta.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.attentionMedia, flags);
        dest.writeParcelable(this.backgroundVideo, flags);
    }

    public static final Parcelable.Creator<InterviewQAQuiz> CREATOR = new Parcelable.Creator<InterviewQAQuiz>() {
        @Override
        public InterviewQAQuiz createFromParcel(Parcel source) {
            return new InterviewQAQuiz(source);
        }

        @Override
        public InterviewQAQuiz[] newArray(int size) {
            return new InterviewQAQuiz[size];
        }
    };
}
