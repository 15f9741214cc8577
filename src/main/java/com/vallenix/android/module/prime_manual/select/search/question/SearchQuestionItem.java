/*
 * Holds one question search result: course and question ids, the material and stem snippets, a
 * source label and a video status, exposed through read-only getters.
 */
package com.vallenix.android.module.prime_manual.select.search.question;

import com.vallenix.android.common.data.BaseData;

public class SearchQuestionItem extends BaseData {
    private int courseId;
    private int questionId;
    private int videoStatus;
    private String materialSnippet;
    private String stemSnippet;
    private String source;

    public int getCourseId() {
        return courseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getMaterialSnippet() {
        return materialSnippet;
    }

    public String getQuestionSnippet() {
        return stemSnippet;
    }

    /**
     * Any nonzero videoStatus counts as having a video; only zero means none.
     */
    public boolean hasVideo() {
        return videoStatus != 0;
    }

    public String getSource() {
        return source;
    }
}
