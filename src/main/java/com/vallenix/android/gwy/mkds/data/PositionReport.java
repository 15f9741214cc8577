/*
 * Holds a user's ranking result for one jam position, as returned by MkdsApis.getPositionReport.
 * It gives the rank out of total, the highest and average scores, the enroll mode, the position id
 * and the nested JamEnrollPosition tree. positionId and jamEnrollPositionVO have getters but no
 * setters here. All ten fields go through the Parcel in one fixed order, and that order differs
 * from the order they are declared in.
 */
package com.vallenix.android.gwy.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class PositionReport extends BaseData implements Parcelable {

    private int courseId;

    private int jamId;

    private int userId;

    private int rank;

    private int total;
    private int enrollMode;

    private double highestScore;

    private double avgScore;

    private long positionId;

    private JamEnrollPosition jamEnrollPositionVO;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
    public void setJamId(int jamId) {
        this.jamId = jamId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setHighestScore(double highestScore) {
        this.highestScore = highestScore;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public void setEnrollMode(int enrollMode) {
        this.enrollMode = enrollMode;
    }

    public int getCourseId() {
        return courseId;
    }
    public int getJamId() {
        return jamId;
    }
    public int getUserId() {
        return userId;
    }
    public long getPositionId() {
        return positionId;
    }

    public JamEnrollPosition getJamEnrollPositionVO() {
        return jamEnrollPositionVO;
    }

    public int getRank() {
        return rank;
    }

    public int getTotal() {
        return total;
    }

    public double getHighestScore() {
        return highestScore;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public int getEnrollMode() {
        return enrollMode;
    }
    public PositionReport() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the three ids, the nested position tree, rank, total, two doubles,
        // enrollMode and then positionId. The constructor must match it exactly, or an int would
        // be read from where a double or a long was written.
        dest.writeInt(this.courseId);
        dest.writeInt(this.jamId);
        dest.writeInt(this.userId);
        // A null tree is written as a null marker, and readParcelable returns null for it.
        dest.writeParcelable(this.jamEnrollPositionVO, flags);
        dest.writeInt(this.rank);
        dest.writeInt(this.total);
        dest.writeDouble(this.highestScore);
        dest.writeDouble(this.avgScore);
        dest.writeInt(this.enrollMode);
        dest.writeLong(this.positionId);
    }

    /**
     * Reads in the order of writeToParcel, not in field declaration order.
     */
    protected PositionReport(Parcel in) {
        this.courseId = in.readInt();
        this.jamId = in.readInt();
        this.userId = in.readInt();
        // The JamEnrollPosition class loader resolves the class name that writeParcelable stored.
        this.jamEnrollPositionVO = (JamEnrollPosition) in.readParcelable(JamEnrollPosition.class.getClassLoader());
        this.rank = in.readInt();
        this.total = in.readInt();
        this.highestScore = in.readDouble();
        this.avgScore = in.readDouble();
        this.enrollMode = in.readInt();
        this.positionId = in.readLong();
    }

    /**
     * Android calls this CREATOR to rebuild a PositionReport from a Parcel and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<PositionReport> CREATOR = new Parcelable.Creator<PositionReport>() {
        @Override
        public PositionReport createFromParcel(Parcel source) {
            return new PositionReport(source);
        }

        @Override
        public PositionReport[] newArray(int size) {
            return new PositionReport[size];
        }
    };
}
