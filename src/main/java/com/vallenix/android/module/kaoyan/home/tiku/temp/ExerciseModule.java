/*
 * Carries one exercise module entry (id, name, icon, score, suggested time, description, current
 * and total counts and a key point id) and lets Android pass it between components as a
 * Parcelable.
 */
package com.vallenix.android.module.kaoyan.home.tiku.temp;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ExerciseModule extends BaseData implements Parcelable {

    private int id;
    private String name;
    private String icon;
    private String score;
    private String suggestedTime;
    private String describe;
    private int current;
    private int total;
    private int keyPointId;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other shifts every later value.
     */
    protected ExerciseModule(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        icon = parcel.readString();
        score = parcel.readString();
        suggestedTime = parcel.readString();
        describe = parcel.readString();
        current = parcel.readInt();
        total = parcel.readInt();
        keyPointId = parcel.readInt();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getScore() {
        return score;
    }

    public String getSuggestedTime() {
        return suggestedTime;
    }

    public String getDescribe() {
        return describe;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public int getKeyPointId() {
        return keyPointId;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeString(score);
        parcel.writeString(suggestedTime);
        parcel.writeString(describe);
        parcel.writeInt(current);
        parcel.writeInt(total);
        parcel.writeInt(keyPointId);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel; newArray only
     * allocates a typed array of null slots.
     */
    public static final Creator<ExerciseModule> CREATOR = new Creator<ExerciseModule>() {

        @Override
        public ExerciseModule createFromParcel(Parcel parcel) {
            return new ExerciseModule(parcel);
        }

        @Override
        public ExerciseModule[] newArray(int size) {
            return new ExerciseModule[size];
        }
    };
}
