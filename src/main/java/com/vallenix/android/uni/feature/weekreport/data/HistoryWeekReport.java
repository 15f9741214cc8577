/*
 * Holds one week's aggregate practice figures (average and top score, answer and correct counts,
 * average speed, number of users) plus the current user's own score and rank, and carries them
 * between Android components as a Parcelable. writeToParcel and the protected Parcel constructor
 * must touch the fields in the same order and with the same types, because a Parcel has no field
 * names and is read back strictly in sequence. The nested UserEntity is written as its own
 * Parcelable inside the report. The no-argument constructor and the setters let the report be
 * filled field by field instead.
 */
package com.vallenix.android.uni.feature.weekreport.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class HistoryWeekReport extends BaseData implements Parcelable {
    /**
     * 平均分
     */
    private double avgScore;
    /**
     * 最高分
     */
    private double maxScore;
    /**
     * 答题数
     */
    private int answerCount;
    /**
     * 正确数
     */
    private int correctCount;
    /**
     * 平均速度
     */
    private double avgSpeed;
    /**
     * 训练人数
     */
    private int userCount;
    /**
     * 周数
     */
    private String week;
    /**
     * 我的成绩
     */
    private UserEntity user;

    public double getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public double getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(double maxScore) {
        this.maxScore = maxScore;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * Lets callers build an empty report and fill it through the setters; the numeric fields start
     * at zero and week and user start as null until set.
     */
    public HistoryWeekReport(){}

    /**
     * The current user's own result for that week, kept apart from the group averages; it is
     * parceled as score first and then rankIndex.
     */
    public static class UserEntity extends BaseData implements Parcelable {
        /**
         * 分数
         */
        private double score;
        /**
         * 名次
         */
        private int rankIndex;

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getRankIndex() {
            return rankIndex;
        }

        public void setRankIndex(int rankIndex) {
            this.rankIndex = rankIndex;
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the written values is a file descriptor, so no special
            // marshalling flag applies.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This double-then-int order is the layout the Parcel constructor below reads back;
            // swapping either side alone would give corrupt values.
            dest.writeDouble(this.score);
            dest.writeInt(this.rankIndex);
        }

        public UserEntity() {}

        /**
         * Reached only through CREATOR when a UserEntity is rebuilt from a Parcel.
         */
        protected UserEntity(Parcel in) {
            this.score = in.readDouble();
            this.rankIndex = in.readInt();
        }

        /**
         * Parcelable requires this static CREATOR; readParcelable on the enclosing report finds it
         * by class name to rebuild the user entry.
         */
        public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
            @Override
            public UserEntity createFromParcel(Parcel source) {
                return new UserEntity(source);
            }

            @Override
            public UserEntity[] newArray(int size) {
                return new UserEntity[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three doubles and three ints in a fixed interleaved order that the Parcel
        // constructor mirrors one for one; inserting or moving a write shifts every later read.
        dest.writeDouble(this.avgScore);
        dest.writeDouble(this.maxScore);
        dest.writeInt(this.answerCount);
        dest.writeInt(this.correctCount);
        dest.writeDouble(this.avgSpeed);
        dest.writeInt(this.userCount);
        dest.writeString(this.week);
        // writeParcelable records the class name before the contents, so a null user is written as
        // a null marker and read back as null.
        dest.writeParcelable(this.user, flags);
    }

    protected HistoryWeekReport(Parcel in) {
        this.avgScore = in.readDouble();
        this.maxScore = in.readDouble();
        this.answerCount = in.readInt();
        this.correctCount = in.readInt();
        this.avgSpeed = in.readDouble();
        this.userCount = in.readInt();
        this.week = in.readString();
        // The UserEntity class loader is passed so the class name written by writeParcelable can
        // be resolved when the report is unparceled.
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR; it builds a report from a Parcel through the
     * protected constructor and sizes arrays for typed reads.
     */
    public static final Creator<HistoryWeekReport> CREATOR = new Creator<HistoryWeekReport>() {
        @Override
        public HistoryWeekReport createFromParcel(Parcel source) {
            return new HistoryWeekReport(source);
        }

        @Override
        public HistoryWeekReport[] newArray(int size) {
            return new HistoryWeekReport[size];
        }
    };
}
