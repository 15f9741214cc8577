/*
 * Read-only holder pairing a course set, a quiz and a live config item. Each is exposed through a
 * getter and has no setter, so this class never assigns them itself.
 */
package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.uni.data.course.CourseSet;
import com.vallenix.android.uni.data.course.LiveConfigItem;

public class FavoriteQuiz extends BaseData {
    private CourseSet courseSet;
    private Quiz quiz;
    private LiveConfigItem liveConfig;

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public LiveConfigItem getLiveConfig() {
        return liveConfig;
    }
}
