package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The body of a new paid question to one replier: title, content and uploaded picture ids.
 */
public class QuestionRequest extends BaseData {
    private String title;
    private String content;
    private long targetUserId;
    private List<Long> picIds;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setPicIds(List<Long> picIds) {
        this.picIds = picIds;
    }
}
