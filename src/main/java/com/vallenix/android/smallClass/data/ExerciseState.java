package com.vallenix.android.smallClass.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One exercise state of a small class: a course exercise (type 0), a class-only exercise (type 1)
 * or the shenlun summary, with its counts and deadline.
 */
public class ExerciseState extends BaseData {
    private int type;
    private String title;
    private String slogan;
    private long endTime;
    private long exerciseId;
    private long lectureId;
    private long episodeId;
    private boolean haveHistoryExercise;
    private int totalExerciseCount;
    private int exerciseLeftCount;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSlogan() {
        return slogan;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public long getLectureId() {
        return lectureId;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public boolean isHaveHistoryExercise() {
        return haveHistoryExercise;
    }

    public int getTotalExerciseCount() {
        return totalExerciseCount;
    }

    public int getExerciseLeftCount() {
        return exerciseLeftCount;
    }
}
