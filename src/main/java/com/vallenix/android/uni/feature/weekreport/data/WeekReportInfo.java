/*
 * Carries the week-report version string and the list of latest week identifiers, parcelable so it
 * can travel in an Intent or Bundle. Either constructor or the setters fill the same two fields,
 * and writeToParcel and the Parcel constructor keep a string-then-list order that must stay in
 * step.
 */
package com.vallenix.android.uni.feature.weekreport.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class WeekReportInfo extends BaseData implements Parcelable {
    public WeekReportInfo(String weekReportVersion, List<String> latestWeek) {
        this.weekReportVersion = weekReportVersion;
        this.latestWeek = latestWeek;
    }

    /**
     * 报告版本
     */
    private String weekReportVersion;
    /**
     * 最近一周的周次
     */
    private List<String> latestWeek;

    public String getWeekReportVersion() {
        return weekReportVersion;
    }

    public void setWeekReportVersion(String weekReportVersion) {
        this.weekReportVersion = weekReportVersion;
    }

    public List<String> getLatestWeek() {
        return latestWeek;
    }

    public void setLatestWeek(List<String> latestWeek) {
        this.latestWeek = latestWeek;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.weekReportVersion);
        // writeStringList writes the size and then each entry; a null list is written as size -1,
        // which createStringArrayList turns back into null.
        dest.writeStringList(this.latestWeek);
    }

    public WeekReportInfo(){}

    protected WeekReportInfo(Parcel in) {
        this.weekReportVersion = in.readString();
        // createStringArrayList always builds a new ArrayList, so the restored list is an
        // ArrayList whatever List type was written.
        this.latestWeek = in.createStringArrayList();
    }

    public static final Creator<WeekReportInfo> CREATOR = new Creator<WeekReportInfo>() {
        @Override
        public WeekReportInfo createFromParcel(Parcel source) {
            return new WeekReportInfo(source);
        }

        @Override
        public WeekReportInfo[] newArray(int size) {
            return new WeekReportInfo[size];
        }
    };
}
