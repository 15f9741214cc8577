/*
 * Describes a lecture category with a numeric id and a name, filled from the JSON keys "id" and
 * "name" and passed between Android components as a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order, int then String, or the values read back shift.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class SubjectCategory extends BaseData implements Parcelable {

    @SerializedName("id")
    private int categoryId;
    @SerializedName("name")
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field has to be
     * added at the same place in both methods.
     */
    protected SubjectCategory(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
    }

    public static final Creator<SubjectCategory> CREATOR = new Creator<SubjectCategory>() {
        @Override
        public SubjectCategory createFromParcel(Parcel in) {
            return new SubjectCategory(in);
        }

        @Override
        public SubjectCategory[] newArray(int size) {
            return new SubjectCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
    }
}
