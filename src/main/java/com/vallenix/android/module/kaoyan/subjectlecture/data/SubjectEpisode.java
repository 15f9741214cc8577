/*
 * Extends Episode with the lecture-specific fields the detail screen reads: material text,
 * question ids, collect state, exercise id, question-bank course id and prefix, and exercise tips.
 * Only exerciseId and hasCollected can change after loading, and the other fields are read-only.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.data;

import com.vallenix.android.business.ke.data.Episode;

public class SubjectEpisode extends Episode {

    private int sheetType;
    private String materials;
    private int[] questionIds;
    /** 是否收藏过 */
    private boolean hasCollected;
    /** 收藏时间 */
    private long collectedTime;
    private int exerciseId;

    private int tikuCourseId;
    private String tikuCoursePrefix;

    private String exerciseTips;

    public String getMaterials() {
        return materials;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this episode.
     */
    public int[] getQuestionIds() {
        return questionIds;
    }

    public long getCollectedTime() {
        return collectedTime;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public int getSheetType() {
        return sheetType;
    }

    public int getTikuCourseId() {
        return tikuCourseId;
    }

    public String getTikuCoursePrefix() {
        return tikuCoursePrefix;
    }

    public String getExerciseTips() {
        return exerciseTips;
    }
}
