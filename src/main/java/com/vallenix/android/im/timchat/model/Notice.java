/*
 * Holds a group notice as the server sends it and lets it pass between Android components as a
 * Parcelable. The parcel constructor reads the eight fields in exactly the order writeToParcel
 * writes them. Adding or reordering a field means changing both methods together, or values land
 * in the wrong fields.
 */
package com.vallenix.android.im.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A group notice as the IM server lists it: its text, who edited it and when, whether it is
 * pinned (top is 1), and how many of the group's members have not read it yet.
 */
public class Notice extends BaseData implements Parcelable {

    private long id;
    private String imGroupIdStr;
    private String content;
    private String editor;
    private long updatedTime;
    private int top;
    private int unreadUserCount;
    private int totalUserCount;

    /**
     * Declaring the parcel constructor removes the implicit no-argument one, so it is restated
     * here.
     */
    public Notice() {
    }

    protected Notice(Parcel in) {
        id = in.readLong();
        imGroupIdStr = in.readString();
        content = in.readString();
        editor = in.readString();
        updatedTime = in.readLong();
        top = in.readInt();
        unreadUserCount = in.readInt();
        totalUserCount = in.readInt();
    }

    /**
     * Android finds a Parcelable's factory through this public static field named CREATOR.
     */
    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(imGroupIdStr);
        dest.writeString(content);
        dest.writeString(editor);
        dest.writeLong(updatedTime);
        dest.writeInt(top);
        dest.writeInt(unreadUserCount);
        dest.writeInt(totalUserCount);
    }

    public long getId() {
        return id;
    }

    public String getImGroupIdStr() {
        return imGroupIdStr;
    }

    public String getContent() {
        return content;
    }

    public String getEditor() {
        return editor;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    /**
     * Any value other than 1, including 0 and an unset field, counts as not pinned.
     */
    public boolean isTop() {
        return top == 1;
    }

    public int getUnreadUserCount() {
        return unreadUserCount;
    }

    public int getTotalUserCount() {
        return totalUserCount;
    }
}
