package com.vallenix.android.moment.comment.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * JSON body of a new comment: its text, the ids of its uploaded pictures, what it comments on and
 * the comment it replies to.
 */
public class CommentRequest extends BaseData {

    private String comment;
    private List picIds;
    private long targetId;
    private int targetType;
    private long referCommentId;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPicIds(List picIds) {
        this.picIds = picIds;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setReferCommentId(long referCommentId) {
        this.referCommentId = referCommentId;
    }
}
