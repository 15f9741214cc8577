/*
 * Holds the rating figures for an episode and lets them pass through an Android Parcel: the number
 * of scores, the averages, the current user's score, an update time and a count for each star
 * level. The scoreCount field is read and written through getCount and setCount. writeToParcel and
 * the Parcel constructor share one fixed field order.
 */
package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EpisodeCommentStat implements Parcelable {

    /**
     * The id of the episode these figures belong to. It is the first value in the parcel.
     */
    private int episodeId;

    /**
     * 评论数
     */
    private int scoreCount;

    /**
     * 平均分
     */
    private float avgScore;

    /**
     * Average on the five-grade scale, as the lecture lists read it.
     */
    private float fiveGradeAvgScore;

    /**
     * 我的评分
     */
    private float myScore;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 一星评论数
     */
    private int oneStarCount;

    /**
     * 两星评论数
     */
    private int twoStarCount;

    /**
     * 三星评论数
     */
    private int threeStarCount;

    /**
     * 四星评论数
     */
    private int fourStarCount;

    /**
     * 五星评论数
     */
    private int fiveStarCount;

    /**
     * Sets scoreCount, which getCount reads back. Nothing here keeps it equal to the sum of the
     * five star counts.
     */
    public void setCount(int count) {
        this.scoreCount = count;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    /**
     * Takes an int although myScore is a float, so a whole score such as 4 is stored as 4.0f.
     * Fractional scores cannot be set through this method.
     */
    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    public void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
    }

    public void setOneStarCount(int oneStarCount) {
        this.oneStarCount = oneStarCount;
    }

    public void setTwoStarCount(int twoStarCount) {
        this.twoStarCount = twoStarCount;
    }

    public void setThreeStarCount(int threeStarCount) {
        this.threeStarCount = threeStarCount;
    }

    public void setFourStarCount(int fourStarCount) {
        this.fourStarCount = fourStarCount;
    }

    public void setFiveStarCount(int fiveStarCount) {
        this.fiveStarCount = fiveStarCount;
    }

    /**
     * Returns scoreCount as stored. It is not recomputed from the star counts, and avgScore is
     * likewise never derived from them here.
     */
    public int getCount() {
        return this.scoreCount;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public float getFiveGradeAvgScore() {
        return fiveGradeAvgScore;
    }

    public void setFiveGradeAvgScore(float fiveGradeAvgScore) {
        this.fiveGradeAvgScore = fiveGradeAvgScore;
    }

    public float getMyScore() {
        return myScore;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    public int getOneStarCount() {
        return oneStarCount;
    }

    public int getTwoStarCount() {
        return twoStarCount;
    }

    public int getThreeStarCount() {
        return threeStarCount;
    }

    public int getFourStarCount() {
        return fourStarCount;
    }

    public int getFiveStarCount() {
        return fiveStarCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    // ********* 以下为Parcelable接口实现 ********* //

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is episodeId, scoreCount, avgScore, myScore, updateTime, then the one to five star
     * counts, then the five-grade average. EpisodeCommentStat(Parcel) must read the same fields with the same types in exactly
     * this order, or every later field gets wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(episodeId);
        dest.writeInt(scoreCount);
        // avgScore and myScore are floats on both sides. Changing either to double here would also
        // require readDouble in the constructor.
        dest.writeFloat(avgScore);
        dest.writeFloat(myScore);
        // updateTime is the only long in the sequence. Reading it with readInt would shift every
        // star count that follows.
        dest.writeLong(updateTime);
        dest.writeInt(oneStarCount);
        dest.writeInt(twoStarCount);
        dest.writeInt(threeStarCount);
        dest.writeInt(fourStarCount);
        dest.writeInt(fiveStarCount);
        dest.writeFloat(fiveGradeAvgScore);
    }

    /**
     * Leaves every count, score and time at zero.
     */
    public EpisodeCommentStat() {

    }

    /**
     * Reads the values back in write order: int, int, float, float, long, five ints, float. A
     * field added on one side must be added at the same position on the other.
     */
    protected EpisodeCommentStat(Parcel in) {
        this.episodeId = in.readInt();

        this.scoreCount = in.readInt();
        this.avgScore = in.readFloat();
        this.myScore = in.readFloat();
        this.updateTime = in.readLong();
        this.oneStarCount = in.readInt();
        this.twoStarCount = in.readInt();
        this.threeStarCount = in.readInt();
        this.fourStarCount = in.readInt();
        this.fiveStarCount = in.readInt();
        this.fiveGradeAvgScore = in.readFloat();
    }

    /**
     * readParcelable in BaseEpisode uses this creator for the episodeStat field. It also serves
     * any code that unpacks a stat object on its own.
     */
    public static final Parcelable.Creator<EpisodeCommentStat> CREATOR = new Parcelable.Creator<EpisodeCommentStat>() {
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
