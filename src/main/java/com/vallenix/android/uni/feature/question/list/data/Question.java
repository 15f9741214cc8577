package com.vallenix.android.uni.feature.question.list.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One item of a question list: stem, source, whether it has a video solution, its difficulty, and
 * the user's exercise on it (status 0 unfinished, 1 finished; exerciseId 0 when none).
 */
public class Question extends BaseData {

    private int questionId;
    private long exerciseId;
    private long sheetId;
    private int status;
    private String content;
    private String source;
    private boolean hasVideo;
    private double difficulty;
    private int commitCount;
    private SheetMeta sheetMeta;

    public int getQuestionId() {
        return questionId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public long getSheetId() {
        return sheetId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public double getDifficulty() {
        return difficulty;
    }

    /** How many times the user has done this question. */
    public int getCommitCount() {
        return commitCount;
    }

    public SheetMeta getSheetMeta() {
        return sheetMeta;
    }

    /**
     * How many users have done the question's sheet.
     */
    public static class SheetMeta extends BaseData {
        private int exerciseCount;

        public int getExerciseCount() {
            return exerciseCount;
        }
    }
}
