package com.vallenix.android.kyzz.data;

import com.vallenix.android.business.question.data.BaseKeypoint;

/**
 * A keypoint node of a report: the user's capacity on it and its depth in the keypoint tree.
 */
public abstract class BaseKeypointReport<K extends BaseKeypointReport<K>> extends BaseKeypoint<K> {

    protected double capacity;

    private int level;

    /** A keypoint outside the required syllabus, as {@link Keypoint#isOptional()}. */
    private boolean optional;

    public double getCapacity() {
        return capacity;
    }

    public boolean isOptional() {
        return optional;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }
}
