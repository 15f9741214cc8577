package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One level on the camp home's path. status: 0 locked, 1 underway, 2 finished. A level may hold
 * sub levels, shown around it.
 */
public class CampExercise extends BaseData {
    public static final int STATUS_LOCKED = 0;
    public static final int STATUS_UNDERWAY = 1;
    public static final int STATUS_FINISHED = 2;

    private long exerciseId;
    private String title;
    private int status;
    private List<CampExercise> subExercises;
    private transient boolean animate;

    public long getExerciseId() {
        return exerciseId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public List<CampExercise> getSubExercises() {
        return subExercises;
    }

    public boolean isAnimate() {
        return animate;
    }
}
