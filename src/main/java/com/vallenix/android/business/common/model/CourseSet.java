/*
 * Describes a question-bank course set and carries it between Android components as a Parcelable.
 * Identity rests on id alone, because equals and hashCode ignore name, prefix and both flags. The
 * parcel layout is id, name, prefix and then the two flags as bytes, and the Parcel constructor
 * must read them back in that same order.
 */
package com.vallenix.android.business.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题库的课程集：id、名称与接口前缀，是否含多个考试、多个科目
 */
public class CourseSet implements Parcelable {

    private int id;
    private String name;
    private String prefix;
    /**
     * multiQuiz and multiCourse have getters but no setters, so in this class only the Parcel
     * constructor sets them.
     */
    private boolean multiQuiz;
    private boolean multiCourse;

    public CourseSet() {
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

    public boolean isMultiQuiz() {
        return multiQuiz;
    }

    public boolean isMultiCourse() {
        return multiCourse;
    }

    /**
     * 同一 id 即同一课程集
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also accepts subclasses and rejects null, so a null argument returns
        // false.
        if (!(o instanceof CourseSet)) {
            return false;
        }
        return id == ((CourseSet) o).id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, which compares only id.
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
        // Each boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (multiQuiz ? 1 : 0));
        dest.writeByte((byte) (multiCourse ? 1 : 0));
    }

    protected CourseSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        prefix = in.readString();
        multiQuiz = in.readByte() != 0;
        multiCourse = in.readByte() != 0;
    }

    public static final Creator<CourseSet> CREATOR = new Creator<CourseSet>() {
        @Override
        public CourseSet createFromParcel(Parcel source) {
            return new CourseSet(source);
        }

        @Override
        public CourseSet[] newArray(int size) {
            return new CourseSet[size];
        }
    };
}
