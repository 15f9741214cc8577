/*
 * Data object for one notification: its kind, text, issue time, sender, and the subject and target
 * it refers to. The type constants name the values of type, and the target content constants name
 * two values of targetContentType. The fields are private and are read through getters. Only
 * subjectUrl can be set after the object is filled, so the other fields keep the values they were
 * given.
 */
package com.vallenix.android.moment.notifications.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.user.data.UserInfo;

public class Notification extends BaseData {
    /**
     * The values of type run from 1 to 9 with no gaps.
     */
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_FOLLOW = 3;
    public static final int TYPE_FORWARD = 4;
    public static final int TYPE_QUESTION_NEW = 5;
    public static final int TYPE_QUESTION_ANSWER = 6;
    public static final int TYPE_QUESTION_ESSENCE = 7;
    public static final int TYPE_QUESTION_CLOSE = 8;
    public static final int TYPE_AT = 9;

    /**
     * Only two targetContentType values are named here, and there is a gap between them.
     */
    public static final int TARGET_CONTENT_TYPE_TEXT = 1;
    public static final int TARGET_CONTENT_TYPE_IMAGE = 5;


    private int id;
    private int type;
    private String content;
    private long issueTime;

    private String targetContent;
    private long commentId;
    private long score;
    private UserInfo msgSender;

    private int targetContentType;
    private long subjectId;
    private int subjectType;
    private long targetId;
    private int targetType;

    private int level;
    private String subjectUrl;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public long getScore() {
        return score;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public int getTargetContentType() {
        return targetContentType;
    }

    public int getTargetType() {
        return targetType;
    }

    public long getTargetId() {
        return targetId;
    }

    public UserInfo getMsgSender() {
        return msgSender;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public long getCommentId() {
        return commentId;
    }

    /**
     * Only a level of exactly 2 counts as secondary. Any other value, including the default 0,
     * returns false.
     */
    public boolean isSecondaryLevel() {
        return level == 2;
    }

    public String getSubjectUrl() {
        return subjectUrl;
    }

    public void setSubjectUrl(String subjectUrl) {
        this.subjectUrl = subjectUrl;
    }
}
