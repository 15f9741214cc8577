package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 题目的公共部分：id、题型、题干
 */
public class BaseQuestion extends BaseData {

    public long id;
    public int type;
    public String content;
    public String source;
    public int status;

    public BaseQuestion() {
    }

    /**
     * Copies the fields of the given question.
     */
    public BaseQuestion(BaseQuestion question) {
        this.id = question.id;
        this.type = question.type;
        this.content = question.content;
        this.source = question.source;
        this.status = question.status;
    }

    /**
     * Question ids fit in an int; the field is long because questions are keyed by Long.
     */
    public int getId() {
        return (int) id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
