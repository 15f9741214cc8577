/*
 * Holds one comment as a serializable data object, which lets the detail screens read it back from
 * an Intent extra after a reply is posted. It carries the sender, the user being replied to, the
 * text, timestamps, the like flag and count, pictures, and nested child comments with their count.
 * Most fields have only getters. The child list and count, like flag and count, and subject user
 * id also have setters, so callers can update them in place after a like or a newly loaded reply.
 */
package com.vallenix.android.moment.comment.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.user.data.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class Comment extends BaseData implements Serializable {

    /**
     * 评论 id。
     */
    private long id;
    /**
     * 回复的用户
     */
    private UserInfo referUser;

    /**
     * 评论内容。
     */
    private String comment;

    /**
     * 发送人
     */
    private UserInfo senderUser;

    /**
     * 状态
     */
    private int status;

    private long score;

    private long targetId;

    private int targetType;

    /**
     * 子评论数量
     */
    private int childCommentNum;

    /**
     * 子评论
     */
    private List<Comment> childComments;

    /**
     * 记录创建时间。
     */
    private long createTime;
    /**
     * 最后修改时间。
     */
    private long updateTime;
    /**
     * 点赞数量
     */
    private int likeNum;

    /**
     * 是否点赞，大于 0 为已点赞
     */
    public int isLike;
    /**
     * 显示类型，1 为置顶
     */
    private int showType;
    /**
     * 主体的用户 id
     */
    private long subjectUserId;

    private List<Post.PicRet> pics;

    public long getSubjectUserId() {
        return subjectUserId;
    }

    public void setSubjectUserId(long subjectUserId) {
        this.subjectUserId = subjectUserId;
    }

    public int getChildCommentNum() {
        return childCommentNum;
    }

    public void setChildCommentNum(int childCommentNum) {
        this.childCommentNum = childCommentNum;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this
     * comment. It is null when nothing was set.
     */
    public List<Comment> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<Comment> childComments) {
        this.childComments = childComments;
    }

    public String getComment() {
        return comment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Any positive value counts as liked, so a raw value of 3 reads true, and zero or a negative
     * value reads false.
     */
    public boolean isLike() {
        return isLike > 0;
    }

    /**
     * Stores only 1 or 0. A raw value such as 3 becomes 1 after a round trip through this setter,
     * while isLike() keeps the same answer.
     */
    public void setIsLike(boolean isLike){
        this.isLike = isLike ? 1 : 0;
    }

    public UserInfo getReferUser() {
        return referUser;
    }

    public UserInfo getSenderUser() {
        return senderUser;
    }

    public long getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Only showType 1 marks a pinned comment; every other value, including the default 0, reads
     * false.
     */
    public boolean isTopComment(){
      return showType == 1;
    }

    public List<Post.PicRet> getPics() {
        return pics;
    }

}
