/*
 * Describes an exam-type course config: id, full and short names, prefix, a status string and int,
 * and a selected province. It is Parcelable and writes seven fields in a fixed order, which the
 * Parcel constructor reads back in the same order. filterDisplayedCourses keeps only courses whose
 * statusInt is not 0.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.home.location.Location;

import java.util.LinkedList;
import java.util.List;

public class LectureCourse extends BaseData implements Parcelable {
    /**
     * These values are for statusInt. The filter below tests against the literal 0, which is
     * STATUS_HIDE, so any non-zero value such as 2 also counts as shown.
     */
    public static final int STATUS_HIDE = 0;
    public static final int STATUS_SHOW = 1;

    private int id;
    private String name;
    private String shortName;
    private String prefix;
    private String status;
    private int statusInt;
    private Location selectProvince;

    public Location getSelectProvince() {
        return selectProvince;
    }

    public void setSelectProvince(Location selectProvince) {
        this.selectProvince = selectProvince;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusInt() {
        return statusInt;
    }

    public LectureCourse() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.prefix);
        dest.writeString(this.status);
        dest.writeInt(this.statusInt);
        // selectProvince is written as a nested Parcelable and may be null.
        dest.writeParcelable(this.selectProvince, flags);
    }

    protected LectureCourse(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.shortName = in.readString();
        this.prefix = in.readString();
        this.status = in.readString();
        this.statusInt = in.readInt();
        // Location's class loader lets Parcel find and build the nested Location when reading.
        this.selectProvince = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Creator<LectureCourse> CREATOR = new Creator<LectureCourse>() {
        public LectureCourse createFromParcel(Parcel source) {
            return new LectureCourse(source);
        }

        public LectureCourse[] newArray(int size) {
            return new LectureCourse[size];
        }
    };

    /**
     * 过滤出展示的考种(statusInt == 0的过滤掉)
     */
    public static List<LectureCourse> filterDisplayedCourses(List<LectureCourse> courses) {
        // Returns a new list and leaves the input unchanged. For example, statusInt values [1, 0,
        // 1] give a two-element list in the original order. A null input list makes the for-each
        // throw.
        List<LectureCourse> list = new LinkedList<>();
        for (LectureCourse lectureCourse : courses) {
            if (lectureCourse.statusInt != 0) {
                list.add(lectureCourse);
            }
        }

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
