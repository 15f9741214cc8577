/*
 * Describes one exam paper: its id, name, metadata, the user's exercise on it, a new-paper flag, a
 * status and a video flag. It also defines constants for paper kinds and correction status.
 */
package com.vallenix.android.uni.data.paper;

import com.vallenix.android.business.tiku.common.paper.data.PaperExercise;
import com.vallenix.android.common.data.BaseData;

public class KYPaper extends BaseData {
    private int id;
    private String name;
    private KYPaperMeta paperMeta;
    private PaperExercise exercise;
    private boolean newPaper;
    private int status;
    private int hasVideo;

    public static final int REAL_PAPER = 1;
    public static final int MODEL_PAPER = 2;

    public static final int STATUS_CORRECT_ABLE = 2;
    public static final int STATUS_CORRECT_DISABLE = 1;

    /**
     * The video flag is stored as an int. Only the value 1 reads as true, so 0 or any other value
     * means no video.
     */
    public boolean hasVideo() {
        return hasVideo == 1;
    }

    /**
     * True only when an exercise exists and is not yet submitted. A null exercise gives false, so
     * a paper the user never started counts as having no pending exercise.
     */
    public boolean hasNotSubmittedExercise() {
        return exercise != null && !exercise.isSubmitted();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaperMeta(KYPaperMeta paperMeta) {
        this.paperMeta = paperMeta;
    }

    public PaperExercise getExercise() {
        return exercise;
    }

    public void setExercise(PaperExercise exercise) {
        this.exercise = exercise;
    }

    public boolean isNewPaper() {
        return newPaper;
    }

    public void setNewPaper(boolean newPaper) {
        this.newPaper = newPaper;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public KYPaperMeta getPaperMeta() {
        return paperMeta;
    }
}
