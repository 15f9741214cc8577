/*
 * Holds one week's report: the week and version as strings, the exercise and question counts, and
 * a correct rate. All of them are exposed through getters only, with no setters.
 */
package com.vallenix.android.uni.feature.weekreport.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's study report of one week, at a report version.
 */
public class WeekReport extends BaseData {
    private String week;
    private String version;
    private int exerciseCount;
    private int questionCount;
    private double correctRate;

    public String getWeek() {
        return week;
    }

    public String getVersion() {
        return version;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public double getCorrectRate() {
        return correctRate;
    }
}
