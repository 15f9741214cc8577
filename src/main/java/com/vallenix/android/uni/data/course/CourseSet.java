/*
 * Course set record, carried through Android Parcels and described to Describable users by its
 * name. Most fields have a getter and a setter; id and prefix only have getters, so they are
 * filled by the Parcel constructor or by reflection. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order with the same types. That order is id, prefix,
 * createdTime, name, welcome, home-bottom and download descriptions, the four flags as bytes,
 * forumId, weiboId, ordinal, courseIds. Note that this differs from the order in which the fields
 * are declared. Any field added or moved must change both methods together, or every later value
 * is read from the wrong place.
 */
package com.vallenix.android.uni.data.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import unnamed.Describable;

public class CourseSet extends BaseData implements Parcelable, Describable {
    /**
     * Holds -1, which is outside the range of real ids.
     */
    public static final int ILLEGAL_COURSE_SET_ID = -1;
    public static final int SYDW_COURSE_SET_ID = 100;

    private int id;
    private String prefix;
    private int createdTime;
    private String name;
    private String welcomeDialogDesc;
    private boolean free;
    private String mobileDownloadDesc;
    private boolean multiQuiz;
    private boolean hideWeb;
    private String homeBottomDesc;
    private int forumId;
    private String weiboId;
    private int ordinal;
    private List<Integer> courseIds;
    private boolean multiCourse;

    public int getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWelcomeDialogDesc(String welcomeDialogDesc) {
        this.welcomeDialogDesc = welcomeDialogDesc;
    }

    public void setHomeBottomDesc(String homeBottomDesc) {
        this.homeBottomDesc = homeBottomDesc;
    }

    public void setMobileDownloadDesc(String mobileDownloadDesc) {
        this.mobileDownloadDesc = mobileDownloadDesc;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setHideWeb(boolean hideWeb) {
        this.hideWeb = hideWeb;
    }

    public void setMultiQuiz(boolean multiQuiz) {
        this.multiQuiz = multiQuiz;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public void setCourseIds(List<Integer> courseIds) {
        this.courseIds = courseIds;
    }

    public boolean isMultiCourse() {
        return multiCourse;
    }

    public void setMultiCourse(boolean multiCourse) {
        this.multiCourse = multiCourse;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public String getName() {
        return name;
    }

    public String getWelcomeDialogDesc() {
        return welcomeDialogDesc;
    }

    public String getHomeBottomDesc() {
        return homeBottomDesc;
    }

    public String getMobileDownloadDesc() {
        return mobileDownloadDesc;
    }

    /**
     * Reads the same field that setFree writes. It uses the get prefix, not is.
     */
    public boolean getFree() {
        return free;
    }

    public boolean getHideWeb() {
        return hideWeb;
    }

    /**
     * Returns the same value as isMultiQuiz below; both read multiQuiz.
     */
    public boolean getMultiQuiz() {
        return multiQuiz;
    }

    public boolean isMultiQuiz() {
        return multiQuiz;
    }

    public int getForumId() {
        return forumId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public List<Integer> getCourseIds() {
        return courseIds;
    }

    @Override
    public String getDesc() {
        // Describable users see the course set's name. The result is null when no name was set.
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.prefix);
        dest.writeInt(this.createdTime);
        dest.writeString(this.name);
        dest.writeString(this.welcomeDialogDesc);
        dest.writeString(this.homeBottomDesc);
        dest.writeString(this.mobileDownloadDesc);
        // Each flag is written as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(free ? (byte) 1 : (byte) 0);
        dest.writeByte(hideWeb ? (byte) 1 : (byte) 0);
        dest.writeByte(multiQuiz ? (byte) 1 : (byte) 0);
        dest.writeByte(multiCourse ? (byte) 1 : (byte) 0);
        dest.writeInt(this.forumId);
        dest.writeString(this.weiboId);
        dest.writeInt(ordinal);
        // Parcel.writeList writes a length of -1 for a null list. The reader always fills a fresh
        // ArrayList, so a null courseIds comes back as an empty list after a round trip.
        dest.writeList(this.courseIds);
    }

    public CourseSet() {
    }

    /**
     * Must stay in step with writeToParcel, field by field. For example, swapping the two
     * readString calls for the home-bottom and download descriptions would silently exchange their
     * values.
     */
    protected CourseSet(Parcel in) {
        this.id = in.readInt();
        this.prefix = in.readString();
        this.createdTime = in.readInt();
        this.name = in.readString();
        this.welcomeDialogDesc = in.readString();
        this.homeBottomDesc = in.readString();
        this.mobileDownloadDesc = in.readString();
        this.free = in.readByte() != 0;
        this.hideWeb = in.readByte() != 0;
        this.multiQuiz = in.readByte() != 0;
        this.multiCourse = in.readByte() != 0;
        this.forumId = in.readInt();
        this.weiboId = in.readString();
        this.ordinal = in.readInt();
        this.courseIds = new ArrayList<Integer>();
        // The Integer class loader is enough because the list holds only boxed ints, which Parcel
        // writes as plain values.
        in.readList(this.courseIds, Integer.class.getClassLoader());
    }

    /**
     * Android finds this public static field by its name, CREATOR, when it rebuilds a CourseSet
     * from a Parcel. newArray only allocates an array and does not fill it.
     */
    public static final Parcelable.Creator<CourseSet> CREATOR = new Parcelable.Creator<CourseSet>() {
        public CourseSet createFromParcel(Parcel source) {
            return new CourseSet(source);
        }

        public CourseSet[] newArray(int size) {
            return new CourseSet[size];
        }
    };
}
