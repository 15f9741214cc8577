/*
 * Holds one app entry: a course set, a second course set read from the JSON key liveConfigItem,
 * and an icon string. Gson fills it from JSON, and Parcel carries it between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, courseSet
 * then keCourseSet then icon, or reading back shifts every value.
 */
package com.vallenix.android.module.course.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class AppItem extends BaseData implements Parcelable {
    /**
     * The Creator is raw, so createFromParcel and newArray return Object and pass the work to the
     * typed helpers above them.
     */
    public static final Creator<AppItem> CREATOR = new Creator() {
        public AppItem createItem(Parcel source) {
            return new AppItem(source);
        }

        public AppItem[] createItemArray(int size) {
            return new AppItem[size];
        }

        public Object createFromParcel(Parcel source) {
            return this.createItem(source);
        }

        public Object[] newArray(int size) {
            return this.createItemArray(size);
        }
    };
    private CourseSet courseSet;
    /**
     * Gson reads this field from the key liveConfigItem rather than from the field name.
     */
    @SerializedName("liveConfigItem")
    private KeCourseSet keCourseSet;
    private String icon;

    public CourseSet getCourseSet() {
        return courseSet;
    }

    /**
     * @return the item serialized as liveConfigItem
     */
    public KeCourseSet getKeCourseSet() {
        return keCourseSet;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.courseSet, flags);
        dest.writeParcelable(this.keCourseSet, flags);
        dest.writeString(this.icon);
    }

    public AppItem() {
    }

    protected AppItem(Parcel in) {
        // Each class's own loader is passed so the nested Parcelable can be found and rebuilt.
        this.courseSet = in.readParcelable(CourseSet.class.getClassLoader());
        this.keCourseSet = in.readParcelable(KeCourseSet.class.getClassLoader());
        this.icon = in.readString();
    }
}
