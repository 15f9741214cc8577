/*
 * Carries a question-bank course's id, name and prefix and lets it cross component boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same three values in the same
 * order, and CREATOR rebuilds a Course from them.
 */
package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * 题库课程：id、名称与接口前缀（prefix）。Parcel 先写这三个字段，子类在其后追加。
 */
public class Course extends BaseData implements Parcelable {

    private int id;
    private String name;
    private String prefix;

    public Course() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Reads in the order writeToParcel writes: int id, then name, then prefix; changing one order
     * without the other shifts the values. Subclasses call this first, then read their own fields.
     */
    protected Course(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.prefix = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.prefix);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    /**
     * Always builds a plain Course, so a subclass needs its own CREATOR to come back as itself.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
