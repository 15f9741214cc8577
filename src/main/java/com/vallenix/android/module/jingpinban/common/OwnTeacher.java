/*
 * A user's assigned teacher, with unread message count, latest message, a new-task flag and
 * whether the teacher is in charge. It is Parcelable so it can be passed in Intents and Bundles,
 * and its two setters let the client update the unread state locally.
 */
package com.vallenix.android.module.jingpinban.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

public class OwnTeacher extends BaseData implements Parcelable {

    private boolean hasNewTask;
    private boolean inCharge;
    private String latestMsg;
    private int newMsgCount;
    private Teacher teacher;

    public OwnTeacher() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * only one of the two methods shifts every later read. Any nonzero byte reads back as true.
     */
    public OwnTeacher(Parcel parcel) {
        hasNewTask = parcel.readByte() != 0;
        inCharge = parcel.readByte() != 0;
        latestMsg = parcel.readString();
        newMsgCount = parcel.readInt();
        // Uses Teacher's class loader so the nested Parcelable can be rebuilt.
        teacher = parcel.readParcelable(Teacher.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasNewTask ? 1 : 0));
        dest.writeByte((byte) (inCharge ? 1 : 0));
        dest.writeString(latestMsg);
        dest.writeInt(newMsgCount);
        dest.writeParcelable(teacher, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<OwnTeacher> CREATOR = new Creator<OwnTeacher>() {
        @Override
        public OwnTeacher createFromParcel(Parcel in) {
            return new OwnTeacher(in);
        }

        @Override
        public OwnTeacher[] newArray(int size) {
            return new OwnTeacher[size];
        }
    };

    public boolean isHasNewTask() {
        return hasNewTask;
    }

    public boolean isInCharge() {
        return inCharge;
    }

    public String getLatestMsg() {
        return latestMsg;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public void setHasNewTask(boolean hasNewTask) {
        this.hasNewTask = hasNewTask;
    }
}
