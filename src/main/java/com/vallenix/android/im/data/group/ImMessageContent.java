/*
 * Carries the payload of one message element as data, index, description, extension and text
 * values, and makes it Parcelable so it can travel in an Android Bundle or Intent. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and CREATOR hands each
 * incoming Parcel to that constructor.
 */
package com.vallenix.android.im.data.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ImMessageContent extends BaseData implements  Parcelable {
    private String Data;
    private int Index;
    private String Desc;
    private String Ext;
    private String Text;
    public String getData() {
        return Data;
    }
    public int getIndex() {
        return Index;
    }
    public String getDesc() {
        return Desc;
    }
    public String getExt() {
        return Ext;
    }
    public String getText() {
        return  Text;
    }

    public static final Parcelable.Creator<ImMessageContent> CREATOR = new Creator<ImMessageContent>() {
        @Override
        public ImMessageContent createFromParcel(Parcel source) {
            return new ImMessageContent(source);
        }

        @Override
        public ImMessageContent[] newArray(int size) {
            return new ImMessageContent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the reads in the Parcel constructor exactly; changing or
        // adding a field on only one side shifts every later read.
        parcel.writeString(this.Data);
        parcel.writeInt(this.Index);
        parcel.writeString(this.Desc);
        parcel.writeString(this.Ext);
        parcel.writeString(this.Text);
    }

    public ImMessageContent() {
    }

    protected ImMessageContent(Parcel in) {
        this.Data = in.readString();
        this.Index = in.readInt();
        this.Desc = in.readString();
        this.Ext = in.readString();
        this.Text = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 tells the framework that none of the parcelled fields is a file descriptor.
        return 0;
    }
}
