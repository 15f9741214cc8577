package com.vallenix.android.common.data;

/**
 * 练习报告
 */
public interface IExerciseReport {

    /** The report's id, which is its exercise's id. */
    int getId();
}
