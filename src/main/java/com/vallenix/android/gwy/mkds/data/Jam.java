/*
 * Models one jam, filled by Gson and passed between Android components as a Parcelable.
 * getExamStatus sorts a timestamp into one of five stages using startTime, endTime, the
 * five-minute preview window and the thirty-minute late window. writeToParcel and the Parcel
 * constructor handle all nineteen fields in the same order and with the same types. fullMark,
 * provinceName and gradeType have no getters here but still travel through the parcel.
 */
package com.vallenix.android.gwy.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class Jam extends BaseData implements Parcelable {
    public static final int STATUS_EXAM_ENROLL = 1;
    public static final int STATUS_EXAM_START = 2;
    public static final int STATUS_EXAM_PREVIEW = 3;
    public static final int STATUS_EXAM_NOT_ENTER = 4;
    public static final int STATUS_EXAM_FINISH = 5;
    /**
     * Thirty minutes in milliseconds; it is static and not final, so any assignment to it changes
     * getExamStatus for every Jam.
     */
    public static long LATE_TIME = 30 * 60 * 1000;
    public static long PREVIEW_QUESTION_TIME = 5 * 60 * 1000; //模考开始前5分钟可以预览试题

    public long startTime;
    public long endTime;
    public int id;
    public long duration;
    public String subject;
    public String desc;
    public String jamDesc;
    public String mobileDesc;
    public String jamDescWithLink;
    public String popTipText;
    public String awardDesc;
    public IdName jamLabel;
    /**
     * 满分
     */
    private int fullMark;

    private String enrollShareText;

    private String provinceName;

    /**
     * 报名模式
     */
    private int enrollMode;

    /**
     * 大于0表示有会员报告
     */
    private int memberReportFlag;

    /**
     * interval is compared directly with startTime and endTime, so it must be a millisecond
     * timestamp on the same clock. With start S and end S+120min: S-10min gives ENROLL, S-3min
     * gives PREVIEW, S+20min gives START, S+31min gives NOT_ENTER and S+121min gives FINISH.
     */
    public int getExamStatus(long interval) {
        if (interval < startTime) {
            // Both bounds are strict, so exactly S-5min still counts as ENROLL, and exactly
            // startTime falls through to the START branch.
            return interval > startTime - PREVIEW_QUESTION_TIME ? STATUS_EXAM_PREVIEW : STATUS_EXAM_ENROLL;
        //结束后
        } else if (interval > endTime) {
            // Exactly endTime is not greater than endTime, so that moment reaches the else branch
            // and usually yields NOT_ENTER.
            return STATUS_EXAM_FINISH;
        } else {
            //超过开始时间一定时间,禁止进入
            return interval > startTime + LATE_TIME ? STATUS_EXAM_NOT_ENTER : STATUS_EXAM_START;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getEnrollShareText() {
        return enrollShareText;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getEnrollMode() {
        return enrollMode;
    }

    /**
     * The JSON key headJamId fills this field; its place among the methods has no effect on
     * parsing.
     */
    @SerializedName("headJamId")
    public int unionJamId;

    private int gradeType;

    public int getUnionJamId() {
        return unionJamId;
    }

    public boolean hasMemberReport() {
        return memberReportFlag > 0;
    }

    public Jam() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads these values back in exactly this sequence, so a field added
        // or moved here must be changed there at the same position, or every later read gets the
        // wrong bytes.
        dest.writeInt(this.id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.duration);
        dest.writeString(this.desc);
        dest.writeString(this.subject);
        dest.writeString(this.jamDesc);
        dest.writeString(this.jamDescWithLink);
        dest.writeString(this.popTipText);
        dest.writeString(this.awardDesc);
        // writeParcelable records a null marker for a null jamLabel, and readParcelable returns
        // null for it.
        dest.writeParcelable(this.jamLabel, flags);
        dest.writeInt(this.fullMark);
        dest.writeInt(this.enrollMode);
        dest.writeInt(this.unionJamId);
        dest.writeInt(this.gradeType);
        dest.writeString(this.mobileDesc);
        dest.writeString(this.enrollShareText);
        dest.writeString(this.provinceName);
        dest.writeInt(this.memberReportFlag);
    }

    protected Jam(Parcel in) {
        this.id = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.duration = in.readLong();
        this.desc = in.readString();
        this.subject = in.readString();
        this.jamDesc = in.readString();
        this.jamDescWithLink = in.readString();
        this.popTipText = in.readString();
        this.awardDesc = in.readString();
        // The IdName class loader resolves the class name that writeParcelable stored.
        this.jamLabel = in.readParcelable(IdName.class.getClassLoader());
        this.fullMark = in.readInt();
        this.enrollMode = in.readInt();
        this.unionJamId = in.readInt();
        this.gradeType = in.readInt();
        this.mobileDesc = in.readString();
        this.enrollShareText = in.readString();
        this.provinceName = in.readString();
        this.memberReportFlag = in.readInt();
    }

    /**
     * Android calls this CREATOR to rebuild a Jam from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<Jam> CREATOR = new Parcelable.Creator<Jam>() {
        @Override
        public Jam createFromParcel(Parcel source) {
            return new Jam(source);
        }

        @Override
        public Jam[] newArray(int size) {
            return new Jam[size];
        }
    };
}
