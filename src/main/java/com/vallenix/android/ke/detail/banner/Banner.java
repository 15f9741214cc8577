/*
 * Describes one banner of a lecture's detail page (its media type, media URL and cover URL) and
 * makes it a Parcelable, so banners can be passed in Bundles and Intents between components.
 */
package com.vallenix.android.ke.detail.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A banner of a lecture's detail page: an image, or a video when mediaType is 1.
 */
public class Banner extends BaseData implements Parcelable {

    /**
     * Builds a Banner from a parcel via the protected constructor; newArray returns an empty array
     * of the given size.
     */
    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    private int mediaType;
    private String url;
    private String coverUrl;

    public Banner() {
    }

    /**
     * Reads mediaType as an int, then url and coverUrl, the order writeToParcel writes; both sides
     * must change together.
     */
    protected Banner(Parcel in) {
        this.mediaType = in.readInt();
        this.url = in.readString();
        this.coverUrl = in.readString();
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the one the parcel constructor reads back.
        dest.writeInt(this.mediaType);
        dest.writeString(this.url);
        dest.writeString(this.coverUrl);
    }
}
