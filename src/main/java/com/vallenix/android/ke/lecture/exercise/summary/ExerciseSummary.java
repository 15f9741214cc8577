/*
 * Read-only data pairing the count of unfinished exercises with the user's LectureExercise list;
 * it has getters only, with no setters or constructor.
 */
package com.vallenix.android.ke.lecture.exercise.summary;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.lecture.exercise.LectureExercise;

import java.util.List;

public class ExerciseSummary extends BaseData {
    private int unfinishedCount;
    private List<LectureExercise> userLectureExercises;

    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    public List<LectureExercise> getUserLectureExercises() {
        return userLectureExercises;
    }
}
