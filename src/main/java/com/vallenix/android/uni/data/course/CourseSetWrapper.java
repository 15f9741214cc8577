/*
 * Pairs a CourseSet with its LiveConfigItem so that both can travel in one Parcel. Each part is
 * written with writeParcelable, which records its class and then its own contents, so each part
 * parcels itself. The Parcel constructor reads the two parts back in the same order, course set
 * first, using each class's loader to find its creator. Either part may be null; it is written as
 * such and read back as null.
 */
package com.vallenix.android.uni.data.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class CourseSetWrapper extends BaseData implements Parcelable {
    private CourseSet courseSet;
    private LiveConfigItem liveConfigItem;

    public CourseSetWrapper(CourseSet courseSet, LiveConfigItem liveConfigItem) {
        this.courseSet = courseSet;
        this.liveConfigItem = liveConfigItem;
    }

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public LiveConfigItem getLiveConfigItem() {
        return liveConfigItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.courseSet, flags);
        dest.writeParcelable(this.liveConfigItem, flags);
    }

    public CourseSetWrapper() {
    }

    protected CourseSetWrapper(Parcel in) {
        // The read order must match the write order: courseSet first, then liveConfigItem.
        this.courseSet = in.readParcelable(CourseSet.class.getClassLoader());
        this.liveConfigItem = in.readParcelable(LiveConfigItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<CourseSetWrapper> CREATOR = new Parcelable.Creator<CourseSetWrapper>() {
        public CourseSetWrapper createFromParcel(Parcel source) {
            return new CourseSetWrapper(source);
        }

        public CourseSetWrapper[] newArray(int size) {
            return new CourseSetWrapper[size];
        }
    };
}
