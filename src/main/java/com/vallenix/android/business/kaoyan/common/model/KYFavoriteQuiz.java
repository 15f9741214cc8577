/*
 * A FavoriteQuiz that also carries a CourseWithConfig and travels through a Parcel with it.
 * writeToParcel writes the parent's fields and then the course, and the Parcel constructor reads
 * them back in that same order; changing one side without the other would misread every later
 * value.
 */
package com.vallenix.android.business.kaoyan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;

public class KYFavoriteQuiz extends FavoriteQuiz {
    private final CourseWithConfig course;

    public KYFavoriteQuiz(CourseSet courseSet, CourseWithConfig course, Quiz quiz,
                          KeCourseSet keCourseSet, String routePrefix) {
        super(courseSet, quiz, keCourseSet, routePrefix);
        this.course = course;
    }

    public CourseWithConfig getCourse() {
        return course;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null course is allowed: writeParcelable records null and readParcelable then returns
        // null.
        dest.writeParcelable(this.course, flags);
    }

    protected KYFavoriteQuiz(Parcel in) {
        super(in);
        this.course = in.readParcelable(Course.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR by name when unparceling; createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<KYFavoriteQuiz> CREATOR =
            new Parcelable.Creator<KYFavoriteQuiz>() {
                public KYFavoriteQuiz createFromParcel(Parcel source) {
                    return new KYFavoriteQuiz(source);
                }

                public KYFavoriteQuiz[] newArray(int size) {
                    return new KYFavoriteQuiz[size];
                }
            };
}
