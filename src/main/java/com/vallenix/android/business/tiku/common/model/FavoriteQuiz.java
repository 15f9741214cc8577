/*
 * A favorite entry that pairs a course set with an optional quiz, a live configuration and an
 * icon. It is read from JSON, where keCourseSet arrives under the key liveConfig, or rebuilt from
 * a Parcel. The two equals overloads compare entries by course set id and quiz id and treat a
 * missing quiz leniently. writeToParcel and the Parcel constructor must keep the same field order:
 * courseSet, quiz, keCourseSet, icon.
 */
package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class FavoriteQuiz extends BaseData implements Parcelable {
    private CourseSet courseSet;
    private Quiz quiz;
    @SerializedName("liveConfig")
    private KeCourseSet keCourseSet;
    private String icon;

    public FavoriteQuiz(CourseSet courseSet, Quiz quiz, KeCourseSet keCourseSet, String icon) {
        this.courseSet = courseSet;
        this.quiz = quiz;
        this.keCourseSet = keCourseSet;
        this.icon = icon;
    }

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public int getQuizId() {
        // A missing quiz reads as id 0.
        return quiz == null ? 0 : quiz.getId();
    }

    public KeCourseSet getKeCourseSet() {
        return keCourseSet;
    }

    public String getIcon() {
        return icon;
    }

    public boolean equals(int courseSetId, int quizId) {
        if (courseSet.getId() != courseSetId) {
            return false;
        }
        // Once the course set id matches, an entry without a quiz matches any quizId; for example,
        // course set 7 with no quiz matches the pair (7, 3).
        if (quiz == null) {
            return true;
        }
        Quiz q = getQuiz();
        return q.getId() == quizId;
    }

    public boolean equals(FavoriteQuiz favoriteQuiz) {
        // Because getQuizId maps a missing quiz to 0, an entry without a quiz equals one with quiz
        // id 0 in the same course set; the other entry's course set must be non-null.
        return favoriteQuiz.courseSet != null &&
                favoriteQuiz.courseSet.getId() == this.courseSet.getId() &&
                this.getQuizId() == favoriteQuiz.getQuizId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.courseSet, flags);
        dest.writeParcelable(this.quiz, flags);
        dest.writeParcelable(this.keCourseSet, flags);
        dest.writeString(this.icon);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, using each model class's loader for the
     * nested Parcelables.
     */
    protected FavoriteQuiz(Parcel in) {
        this.courseSet = in.readParcelable(CourseSet.class.getClassLoader());
        this.quiz = in.readParcelable(Quiz.class.getClassLoader());
        this.keCourseSet = in.readParcelable(KeCourseSet.class.getClassLoader());
        this.icon = in.readString();
    }

    public static final Creator<FavoriteQuiz> CREATOR = new Creator<FavoriteQuiz>() {
        @Override
        public FavoriteQuiz createFromParcel(Parcel source) {
            return parseQuiz(source);
        }

        @Override
        public FavoriteQuiz[] newArray(int size) {
            return newQuizArray(size);
        }

        public FavoriteQuiz parseQuiz(Parcel source) {
            return new FavoriteQuiz(source);
        }

        public FavoriteQuiz[] newQuizArray(int size) {
            return new FavoriteQuiz[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
