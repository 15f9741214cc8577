package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One question found by a search: the question (or, for a material question, its material) with
 * its course, its type, the snippet of text that matched and its source.
 */
public class SearchResult extends BaseData {

    private int courseId;
    private int questionId;
    private int materialId;
    private int type;
    private String snippet;
    private String source;

    public int getCourseId() {
        return courseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    /** The material the question belongs to; 0 when it has none. */
    public int getMaterialId() {
        return materialId;
    }

    public boolean isMaterialQuestion() {
        return materialId != 0;
    }

    public int getType() {
        return type;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getSource() {
        return source;
    }
}
