package com.vallenix.android.common.data;

/**
 * 练习报告
 */
public interface IExerciseReport {
}
