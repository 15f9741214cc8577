/*
 * Holds a camp's name with its old and new capacity, each turned into a ratio of a fixed maximum.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

public class CampCapacityChange extends BaseData {

    private static final int MAX_CAPACITY = 1000;
    private int oldCapacity;
    private int capacity;
    private String name;

    public String getName() {
        return name;
    }

    /**
     * oldCapacity 250 gives 0.25; 1500 is clamped to 1.0.
     */
    public float getOldCapacityRatio() {
        return Math.min(1.0f, oldCapacity * 1.0f / MAX_CAPACITY);
    }

    public float getCapacityRatio() {
        return Math.min(1.0f, capacity * 1.0f / MAX_CAPACITY);
    }

}
