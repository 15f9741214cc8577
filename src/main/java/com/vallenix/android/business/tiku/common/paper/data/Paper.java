/*
 * Describes one paper: id, name, meta data, a new-paper flag, a video flag kept as an int, and an
 * optional exercise linked to it. The two boolean helpers turn the raw fields into yes/no answers.
 */
package com.vallenix.android.business.tiku.common.paper.data;

import com.vallenix.android.common.data.BaseData;

public class Paper extends BaseData {
    /**
     * Type codes 1 and 2; no field in this class stores them.
     */
    public static final int REAL_PAPER = 1;
    public static final int MODEL_PAPER = 2;
    
    private int id;

    private String name;

    private PaperMeta paperMeta;

    private boolean newPaper;

    /**
     * Only the value 1 counts as true in hasVideo(), so 0, 2 or any other number reads as no
     * video.
     */
    private int hasVideo;
        
    private PaperExercise exercise;
    
    public boolean hasVideo() {
        return hasVideo == 1;
    }
    
    /**
     * A null exercise gives false rather than throwing; true needs an exercise that reports itself
     * not submitted.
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

	public PaperMeta getPaperMeta() {
		return paperMeta;
	}

	public void setPaperMeta(PaperMeta paperMeta) {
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
}
