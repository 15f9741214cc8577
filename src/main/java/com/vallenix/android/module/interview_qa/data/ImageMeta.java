/*
 * Holds an image's recourseId and url and copies both strings through a Parcel, with recourseId
 * first.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ImageMeta extends BaseData implements Parcelable {

    private String recourseId;
    private String url;

    public String getRecourseId() {
        return recourseId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are strings, so a swapped read in the Parcel constructor would not fail but
        // would quietly exchange the id and the url. The write and read orders have to stay
        // matched.
        dest.writeString(this.recourseId);
        dest.writeString(this.url);
    }

    public ImageMeta() {
    }

    protected ImageMeta(Parcel in) {
        this.recourseId = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageMeta> CREATOR = new Parcelable.Creator<ImageMeta>() {
        @Override
        public ImageMeta createFromParcel(Parcel source) {
            return new ImageMeta(source);
        }

        @Override
        public ImageMeta[] newArray(int size) {
            return new ImageMeta[size];
        }
    };
}
