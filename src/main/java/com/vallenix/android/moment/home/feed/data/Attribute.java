/*
 * Carries a feed item's type, id, favourite and like flags, and like and comment counts as a
 * Parcelable, so it can be passed in an Intent or Bundle. The parcel constructor reads the fields
 * in exactly the order writeToParcel writes them. CREATOR is the static entry point Android uses
 * to rebuild the object.
 */
package com.vallenix.android.moment.home.feed.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * The latest state of a feed item handed back from its detail page. Type 1 article, 2 comment,
 * 3 post, 5 question.
 */
public class Attribute extends BaseData implements Parcelable {
    private int type;
    private long id;
    private boolean favorite;
    private boolean like;
    private int likeNum;
    private int commentNum;

    public Attribute() {
    }

    /**
     * Reads must match writeToParcel in order and width: int, long, byte, byte, int, int. Changing
     * one side alone corrupts every field after the change.
     */
    protected Attribute(Parcel in) {
        type = in.readInt();
        id = in.readLong();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        favorite = in.readByte() != 0;
        like = in.readByte() != 0;
        likeNum = in.readInt();
        commentNum = in.readInt();
    }

    /**
     * Android's Parcelable contract needs a public static field named CREATOR; without it,
     * unparcelling fails.
     */
    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel in) {
            return new Attribute(in);
        }

        @Override
        public Attribute[] newArray(int size) {
            // Used when Android unparcels an array of Attribute.
            return new Attribute[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeInt(likeNum);
        dest.writeInt(commentNum);
    }

    @Override
    public int describeContents() {
        // 0 because nothing here is a file descriptor.
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
