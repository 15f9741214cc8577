/*
 * Holds one user's note on a question: its id, owner, question, text and image attachments.
 * Setters for the question, text and attachments let a note be filled in or edited, and isEmpty
 * tells whether anything is in it.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's note on one question: a text and attached images.
 */
public class Note extends BaseData {

    private int id;
    private int userId;
    private int questionId;
    private String content;
    private NoteAccessary[] accessories;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NoteAccessary[] getAccessories() {
        return accessories;
    }

    public void setAccessories(NoteAccessary[] accessories) {
        this.accessories = accessories;
    }

    /**
     * Empty when it has neither text (beyond blanks) nor attachments.
     */
    public boolean isEmpty() {
        // For example, a content of "  " together with a null or zero-length accessories array
        // counts as empty.
        return (content == null || content.trim().length() == 0)
                && (accessories == null || accessories.length == 0);
    }
}
