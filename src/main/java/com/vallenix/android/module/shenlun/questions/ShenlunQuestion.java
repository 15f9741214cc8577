/*
 * Holds one entry of an essay question list, with a nested SheetMeta that carries the question's
 * practice count. Most fields have getters only, but exerciseId and status also have setters, so
 * an entry already in a list can be changed in place to show the user's latest practice on it.
 */
package com.vallenix.android.module.shenlun.questions;

import com.vallenix.android.common.data.BaseData;

/**
 * 申论题目列表的一项：题干、出处、是否有视频解析，以及用户的练习（status 0 为未完成）
 */
public class ShenlunQuestion extends BaseData {

    private long questionId;
    private long exerciseId;
    private long sheetId;
    private int status;
    private String content;
    private String source;
    private boolean hasVideo;
    private SheetMeta sheetMeta;

    public long getQuestionId() {
        return questionId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSheetId() {
        return sheetId;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    /**
     * The getter is named hasVideo, not isHasVideo.
     */
    public boolean hasVideo() {
        return hasVideo;
    }

    /**
     * Gives whatever the response held for this field, and no default is built here.
     */
    public SheetMeta getSheetMeta() {
        return sheetMeta;
    }

    /**
     * 这道题的练习人次
     */
    public static class SheetMeta extends BaseData {
        private int exerciseCount;

        public int getExerciseCount() {
            return exerciseCount;
        }
    }
}
