package com.vallenix.android.kyzz.data;

import com.vallenix.android.business.tiku.common.paper.data.PaperExercise;
import com.vallenix.android.business.tiku.common.paper.data.PaperMeta;
import com.vallenix.android.common.data.BaseData;

/**
 * A paper of a course list, with its meta data and the user's latest exercise on it.
 */
public class Paper extends BaseData {

    private int id;
    private String name;
    private PaperMeta paperMeta;
    private PaperExercise exercise;
    private boolean newPaper;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PaperMeta getPaperMeta() {
        return paperMeta;
    }

    /**
     * Null while the user has not started the paper.
     */
    public PaperExercise getExercise() {
        return exercise;
    }

    public boolean isNewPaper() {
        return newPaper;
    }

    /**
     * True only for an existing exercise that is not submitted.
     */
    public boolean hasNotSubmitedExercise() {
        return exercise != null && !exercise.isSubmitted();
    }
}
