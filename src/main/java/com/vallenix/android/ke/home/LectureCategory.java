/*
 * Holds one lecture category as read by Gson, with JSON id and name mapped onto categoryId and
 * categoryName. It is Parcelable. The lecture home fragment reads the size of each category to
 * work out where a category starts in the list.
 */
package com.vallenix.android.ke.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class LectureCategory extends BaseData implements Parcelable {

    private int courseId;
    @SerializedName("id")
    private int categoryId;
    @SerializedName("name")
    private String categoryName;
    private int parentId;
    /**
     * Number of items in the category; the lecture home fragment adds these up to find a tab's
     * start position.
     */
    private int size;

    public int getCourseId() {
        return courseId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone would
     * misread the parcel.
     */
    protected LectureCategory(Parcel in) {
        courseId = in.readInt();
        categoryId = in.readInt();
        categoryName = in.readString();
        parentId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(courseId);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(parentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LectureCategory> CREATOR = new Parcelable.Creator<LectureCategory>() {
        @Override
        public LectureCategory createFromParcel(Parcel in) {
            return new LectureCategory(in);
        }

        @Override
        public LectureCategory[] newArray(int size) {
            return new LectureCategory[size];
        }
    };
}
