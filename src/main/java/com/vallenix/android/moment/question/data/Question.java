/*
 * Serializable model of a question as sent by the server, including its author, replier, counters,
 * pricing and moderation fields. Yes/no flags are stored as ints, and the getters and setters
 * convert them to booleans. copyState merges only the interaction counters from a fresher copy
 * into an existing instance.
 */
package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.user.data.UserInfo;

import java.io.Serializable;
import java.util.List;

public class Question extends BaseData implements Serializable {
    /**
     * Named values for the status field, which getStatus returns unchanged.
     */
    public static final int STATUS_UNPAY = 0;
    public static final int STATUS_UNANSWER = 1;
    public static final int STATUS_UNAUDITED = 2;
    public static final int STATUS_REFUSE = 3;
    public static final int STATUS_AUDITED = 4;
    public static final int STATUS_EXPIRED = 5;
    public static final int STATUS_UNEXPIRED = 6;
    private long id;
    private String title;
    private String content;
    private long issuedTime;
    private long restTime;
    /**
     * Read through isFree(), where only 1 counts as true.
     */
    private int isFree;
    private int status;
    private int commentNum;
    /**
     * Stored as 0 or 1 by setIsLiked, so boolean state survives serialization as an int.
     */
    private int isLiked;
    private int likeNum;
    private double price;
    private float focusPrice;
    private int focusNum;
    private long score;
    private String bizContext;
    private int readNum;
    private UserInfo questionUser;
    private UserInfo replierInfo;
    private int showType;
    private ExtendInfo extendInfo;
    private long createdTime;
    private List<String> imgUrls;

    /**
     * Nested int arrays returned as the same reference by their getters, so callers share them.
     */
    private int[][] titleHighlights;
    private int[][] contentHighlights;
    private String contentUrl;
    private int rejectReason;
    private String rejectReasonText;

    public long getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getBizContext() {
        return bizContext;
    }

    public int getCommentNum() {
        return this.commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public ExtendInfo getExtendInfo() {
        return this.extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * Returns the stored list itself, so changes by a caller affect this object.
     */
    public List<String> getImgUrls() {
        return this.imgUrls;
    }

    public int getShowType() {
        return this.showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Any value other than 1 is false, for example 2 gives false.
     */
    public boolean isFree() {
        return this.isFree == 1;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public boolean getIsLiked() {
        return this.isLiked == 1;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked ? 1 : 0;
    }

    public int getLikeNum() {
        return this.likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public UserInfo getQuestionUser() {
        return questionUser;
    }

    public UserInfo getReplierInfo() {
        return this.replierInfo;
    }

    public long getScore() {
        return this.score;
    }

    public int getReadNum() {
        return this.readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public float getFocusPrice() {
        return focusPrice;
    }

    public long getIssuedTime() {
        return issuedTime;
    }

    public long getRestTime() {
        return restTime;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public int[][] getTitleHighlights() {
        return titleHighlights;
    }

    public int[][] getContentHighlights() {
        return contentHighlights;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getRejectReason() {
        return rejectReason;
    }

    /**
     * Codes 1 to 4 each have their own branch, and any other code, including 0, goes to the
     * default.
     */
    public String getRejectReasonStr() {
        switch (rejectReason) {
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            default:
                return "";
        }
    }

    public String getRejectReasonText() {
        return rejectReasonText;
    }

    /**
     * Copies only the comment count, the like flag and the like count, leaving content and status
     * as they are. A null argument throws.
     */
    public void copyState(Question newValue) {
        this.commentNum = newValue.commentNum;
        this.isLiked = newValue.isLiked;
        this.likeNum = newValue.likeNum;
    }
}
