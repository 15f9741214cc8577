/*
 * Holds one episode's rating statistics and passes between components as a Parcelable. The total,
 * the average and the five per-star counts are independent settable fields, and no code here
 * checks that they agree with each other. writeToParcel and the Parcel constructor use the same
 * order, an int, a float and then five ints from one star up to five, so any change must be made
 * in both.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An episode's ratings: how many, their average on the five-grade scale, and how many of each
 * star count.
 */
public class EpisodeCommentStat implements Parcelable {
    private int count;
    /**
     * The average is held as a float and parcelled with writeFloat, the only non-int slot, placed
     * second.
     */
    private float fiveGradeAvgScore;
    private int oneStarCount;
    private int twoStarCount;
    private int threeStarCount;
    private int fourStarCount;
    private int fiveStarCount;

    public EpisodeCommentStat() {
    }

    /**
     * The star counts are all ints read from one star up to five, so swapping two reads would move
     * counts between stars without any error.
     */
    protected EpisodeCommentStat(Parcel in) {
        count = in.readInt();
        fiveGradeAvgScore = in.readFloat();
        oneStarCount = in.readInt();
        twoStarCount = in.readInt();
        threeStarCount = in.readInt();
        fourStarCount = in.readInt();
        fiveStarCount = in.readInt();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getFiveGradeAvgScore() {
        return fiveGradeAvgScore;
    }

    public void setFiveGradeAvgScore(float fiveGradeAvgScore) {
        this.fiveGradeAvgScore = fiveGradeAvgScore;
    }

    public int getOneStarCount() {
        return oneStarCount;
    }

    public void setOneStarCount(int oneStarCount) {
        this.oneStarCount = oneStarCount;
    }

    public int getTwoStarCount() {
        return twoStarCount;
    }

    public void setTwoStarCount(int twoStarCount) {
        this.twoStarCount = twoStarCount;
    }

    public int getThreeStarCount() {
        return threeStarCount;
    }

    public void setThreeStarCount(int threeStarCount) {
        this.threeStarCount = threeStarCount;
    }

    public int getFourStarCount() {
        return fourStarCount;
    }

    public void setFourStarCount(int fourStarCount) {
        this.fourStarCount = fourStarCount;
    }

    public int getFiveStarCount() {
        return fiveStarCount;
    }

    public void setFiveStarCount(int fiveStarCount) {
        this.fiveStarCount = fiveStarCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back.
        dest.writeInt(count);
        dest.writeFloat(fiveGradeAvgScore);
        dest.writeInt(oneStarCount);
        dest.writeInt(twoStarCount);
        dest.writeInt(threeStarCount);
        dest.writeInt(fourStarCount);
        dest.writeInt(fiveStarCount);
    }

    /**
     * Parcel uses CREATOR to rebuild instances, and newArray only allocates an array whose entries
     * are all null.
     */
    public static final Creator<EpisodeCommentStat> CREATOR = new Creator<EpisodeCommentStat>() {
        @Override
        public EpisodeCommentStat createFromParcel(Parcel source) {
            return new EpisodeCommentStat(source);
        }

        @Override
        public EpisodeCommentStat[] newArray(int size) {
            return new EpisodeCommentStat[size];
        }
    };
}
