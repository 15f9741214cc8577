/*
 * Keeps, for one course, exercise and question or material, the list of areas the user
 * highlighted. The ids are set only by the constructor and the list is the only part callers
 * change.
 */
package com.vallenix.android.common.data.UbbView;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

/** The highlights the user made in one question's or material's text of one exercise. */
public class HighlightAreas extends BaseData {

    private int courseId;
    private int exerciseId;
    private int questionIdOrMaterialId;
    /**
     * Starts empty, so a newly built instance has a list to add to at once.
     */
    private List<HighlightArea> highlightAreaList = new ArrayList<>();

    /**
     * Leaves all three ids at 0 for whatever fills the object later.
     */
    public HighlightAreas() {
    }

    public HighlightAreas(int courseId, int exerciseId, int questionIdOrMaterialId) {
        this.courseId = courseId;
        this.exerciseId = exerciseId;
        this.questionIdOrMaterialId = questionIdOrMaterialId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getQuestionIdOrMaterialId() {
        return questionIdOrMaterialId;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing through it changes this object.
     */
    public List<HighlightArea> getHighlightAreaList() {
        return highlightAreaList;
    }
}
