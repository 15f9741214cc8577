/*
 * Describes a course set on the ke side, parcelled as id, name and prefix in that order, with
 * identity by id alone. It has no setters, so its fields come from the Parcel constructor or keep
 * their defaults after the no-arg constructor.
 */
package com.vallenix.android.business.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程（ke）一侧的课程集：id 与接口前缀
 */
public class KeCourseSet implements Parcelable {

    private int id;
    private String name;
    private String prefix;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * 同一 id 即同一课程集
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeCourseSet)) {
            return false;
        }
        // Name and prefix are ignored here, so two sets with the same id but different prefixes
        // are equal.
        return id == ((KeCourseSet) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(prefix);
    }

    public KeCourseSet() {
    }

    /**
     * This must read in exactly the order writeToParcel writes, an int and then two strings, or
     * name and prefix would swap.
     */
    protected KeCourseSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        prefix = in.readString();
    }

    public static final Creator<KeCourseSet> CREATOR = new Creator<KeCourseSet>() {
        @Override
        public KeCourseSet createFromParcel(Parcel source) {
            return new KeCourseSet(source);
        }

        @Override
        public KeCourseSet[] newArray(int size) {
            return new KeCourseSet[size];
        }
    };
}
