package com.vallenix.android.business.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Describable;

/**
 * The exam a user prepares for; it travels in intents as a Parcelable.
 */
public class Quiz implements Parcelable, Describable {

    private int id;
    private String name;

    public Quiz() {
    }

    public Quiz(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Quiz(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** A quiz is listed by its name (the older quiz picker's rows). */
    @Override
    public String getDesc() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
        @Override
        public Quiz createFromParcel(Parcel in) {
            return new Quiz(in);
        }

        @Override
        public Quiz[] newArray(int size) {
            return new Quiz[size];
        }
    };
}
