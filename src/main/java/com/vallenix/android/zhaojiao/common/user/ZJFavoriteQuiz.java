/*
 * Adds a list of ZJCourseInfo to FavoriteQuiz and carries that list through parceling by appending
 * it after the parent's data. The parcel constructor lets the parent read first and then reads the
 * list. This mirrors writeToParcel, which writes the parent's data before the list.
 */
package com.vallenix.android.zhaojiao.common.user;

import android.os.Parcel;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;

import java.util.List;

public class ZJFavoriteQuiz extends FavoriteQuiz {
    public List<ZJCourseInfo> courses;

    public ZJFavoriteQuiz(CourseSet courseSet, Quiz quiz, KeCourseSet keCourseSet, String keInfosStr, List<ZJCourseInfo> courses) {
        super(courseSet, quiz, keCourseSet, keInfosStr);
        this.courses = courses;
    }

    protected ZJFavoriteQuiz(Parcel in) {
        super(in);
        // Works only if the parent constructor reads exactly what super.writeToParcel wrote. Each
        // list element is rebuilt through ZJCourseInfo.CREATOR.
        this.courses = in.createTypedArrayList(ZJCourseInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.courses);
    }

    /**
     * Lets Parcel rebuild ZJFavoriteQuiz instances, course list included, and arrays of them.
     */
    public static final Creator<ZJFavoriteQuiz> CREATOR = new Creator<ZJFavoriteQuiz>() {
        @Override
        public ZJFavoriteQuiz createFromParcel(Parcel source) {
            return new ZJFavoriteQuiz(source);
        }

        @Override
        public ZJFavoriteQuiz[] newArray(int size) {
            return new ZJFavoriteQuiz[size];
        }
    };
}
