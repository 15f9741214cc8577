/*
 * A mutable key point to recite, with a getter and a setter for each of id, title, content, recite
 * status and answers.
 */
package com.vallenix.android.module.recite.keypoints.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 一个背诵要点：标题、内容、背诵状态，以及每个空的可接受答案
 */
public class ReciteKeyPoint extends BaseData {

    private long id;
    private String title;
    private String content;
    private int reciteStatus;
    /**
     * One inner list per blank, holding that blank's accepted answers; [["a","b"],["c"]] means the
     * first blank takes a or b and the second takes c.
     */
    private List<List<String>> answers;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReciteStatus() {
        return reciteStatus;
    }

    public void setReciteStatus(int reciteStatus) {
        this.reciteStatus = reciteStatus;
    }

    public List<List<String>> getAnswers() {
        return answers;
    }

    public void setAnswers(List<List<String>> answers) {
        // The list is stored as given and not copied.
        this.answers = answers;
    }
}
