/*
 * Read-only study statistics returned by STBKeApi.getUserStudyReport: correct ratio, question
 * counts, exercise time, episode listening time and share text.
 */
package com.vallenix.android.module.shuatiban.common;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class UserStudyReport extends BaseData {
    private float correctRatio;
    /**
     * The JSON keys differ from the field names: "answerCount" fills totalQuestionCount and
     * "correctAnswerCount" fills finishedQuestionCount. The getters therefore return the answered
     * and correct counts under these names.
     */
    @SerializedName("answerCount")
    private int totalQuestionCount;
    @SerializedName("correctAnswerCount")
    private int finishedQuestionCount;
    private String shareDesc;
    private long exerciseTime;
    private long listenEpisodeTime;

    public String getShareDesc() {
        return shareDesc;
    }

    public float getCorrectRatio() {
        return correctRatio;
    }

    public long getExerciseTime() {
        return exerciseTime;
    }

    public long getListenEpisodeTime() {
        return listenEpisodeTime;
    }

    public int getFinishedQuestionCount() {
        return finishedQuestionCount;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }
}
