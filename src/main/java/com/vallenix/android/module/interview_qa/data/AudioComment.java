/*
 * Extends MediaMeta with an uploadMediaId string and carries it across a Parcel. The parent's data
 * is written first, then this string, and the Parcel constructor reads them back in that same
 * order.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.MediaMeta;

public class AudioComment extends MediaMeta {

    private String uploadMediaId;

    public String getUploadMediaId() {
        return uploadMediaId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uploadMediaId);
    }

    public AudioComment() {
    }

    /**
     * Reads must match writeToParcel: super(in) takes the parent's share of the stream before
     * uploadMediaId is read.
     */
    protected AudioComment(Parcel in) {
        super(in);
        this.uploadMediaId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AudioComment> CREATOR = new Parcelable.Creator<AudioComment>() {
        @Override
        public AudioComment createFromParcel(Parcel source) {
            return new AudioComment(source);
        }

        @Override
        public AudioComment[] newArray(int size) {
            return new AudioComment[size];
        }
    };
}
