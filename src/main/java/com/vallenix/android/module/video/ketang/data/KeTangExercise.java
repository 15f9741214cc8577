/*
 * Holds one episode exercise as getExercise returns it: the tiku prefix, sheet, course and
 * exercise ids, a title, a float time limit, a question count, relative and finished times, and
 * the LiveGroup it belongs to. Every field is read-only except finished.
 */
package com.vallenix.android.module.video.ketang.data;

import com.vallenix.android.common.data.BaseData;

public class KeTangExercise extends BaseData {

    private int id;
    private String title;
    private int tikuCourseId;
    private String tikuPrefix;
    private long tikuSheetId;
    private float limitTime;
    private int questionCount;
    private int tikuExerciseId;
    private long relativeTime;

    private boolean finished;

    private long finishedTime;

    private LiveGroup liveGroup;

    public long getTikuSheetId() {
        return tikuSheetId;
    }

    public float getLimitTime() {
        return limitTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public LiveGroup getLiveGroup() {
        return liveGroup;
    }
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }


    public int getTikuCourseId() {
        return tikuCourseId;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public int getTikuExerciseId() {
        return tikuExerciseId;
    }


    /**
     * This is the only setter, so finished can differ from the server's value once a caller marks
     * the exercise.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public long getFinishedTime() {
        return finishedTime;
    }

    public long getRelativeTime() {
        return relativeTime;
    }
}
