/*
 * Holds unread notification counts by kind, plus explore and experience flags and a list of tab
 * ids, and derives totals and red-dot checks from them. The four question counts add up to one
 * question total. That total, together with the favorite, comment, forward and at counts, gives
 * the discover total. The follow count is left out of both totals. The two red-dot checks look for
 * fixed tab ids in showTabIds.
 */
package com.vallenix.android.moment.notifications.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils;

public class NotificationCount extends BaseData {
    // 喜欢
    private int favoriteCount;
    // 点评
    private int commentCount;
    // 关注
    private int followCount;
    // 转发
    private int forwardCount;
    private int questionNewCount;
    private int questionAnswerCount;
    private int questionEssenceCount;
    private int questionCloseCount;
    // @
    private int atCount;

    private boolean exploreShow;
    private boolean experienceShow;
    private List<Integer> showTabIds;

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public int getQuestionNewCount() {
        return questionNewCount;
    }

    public void setQuestionNewCount(int questionNewCount) {
        this.questionNewCount = questionNewCount;
    }

    public int getQuestionAnswerCount() {
        return questionAnswerCount;
    }

    public void setQuestionAnswerCount(int questionAnswerCount) {
        this.questionAnswerCount = questionAnswerCount;
    }

    public int getQuestionEssenceCount() {
        return questionEssenceCount;
    }

    public void setQuestionEssenceCount(int questionEssenceCount) {
        this.questionEssenceCount = questionEssenceCount;
    }

    public int getQuestionCloseCount() {
        return questionCloseCount;
    }

    public void setQuestionCloseCount(int questionCloseCount) {
        this.questionCloseCount = questionCloseCount;
    }

    public int getAtCount() {
        return atCount;
    }

    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    public boolean isExploreShow() {
        return exploreShow;
    }

    public void setExploreShow(boolean exploreShow) {
        this.exploreShow = exploreShow;
    }

    public boolean isExperienceShow() {
        return experienceShow;
    }

    public void setExperienceShow(boolean experienceShow) {
        this.experienceShow = experienceShow;
    }

    public List<Integer> getShowTabIds() {
        return showTabIds;
    }

    public void setShowTabIds(List<Integer> showTabIds) {
        this.showTabIds = showTabIds;
    }

    /**
     * Returns false for an empty list before contains is called. Otherwise it is true only if tab
     * id 5 is present. The 5 is boxed to Integer, so contains matches by value.
     */
    public boolean isShowZhaokaoTabRedDot() {
        if (CollectionUtils.isEmpty(showTabIds)) {
            return false;
        }

        return showTabIds.contains(5);
    }

    /**
     * Works the same way as the check above, but looks for tab id 3.
     */
    public boolean isShowFollowTabRedDot() {
        if (CollectionUtils.isEmpty(showTabIds)) {
            return false;
        }

        return showTabIds.contains(3);
    }

    /**
     * For example, new 2, answer 1, essence 0 and close 3 give 6.
     */
    public int getQuestionNotificationCount() {
        return getQuestionNewCount() + getQuestionAnswerCount() + getQuestionEssenceCount() + getQuestionCloseCount();
    }

    /**
     * For example, favorite 1, comment 2, forward 0, at 4 and a question total of 6 give 13.
     * followCount is not added, even when it is non-zero.
     */
    public int getDiscoverNotificationCount() {
        return getFavoriteCount() + getCommentCount() + getForwardCount() + getAtCount() + getQuestionNotificationCount();
    }
}
