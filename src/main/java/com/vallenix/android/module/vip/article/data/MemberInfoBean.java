/*
 * Mutable data holder extending BaseData, with plain getters and setters for a user id, two
 * counts, an explain URL, a last-read article summary and a push-notice flag; no setter validates
 * or derives anything.
 */
package com.vallenix.android.module.vip.article.data;

import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.common.data.BaseData;

public class MemberInfoBean extends BaseData {

    private int unreadCount;
    private long userId;
    private String explainUrl;
    /**
     * Null until setLastReadArticle is called, so callers must check it before use.
     */
    private ArticleSummary lastReadArticle;
    private boolean pushNotice;
    /**
     * No check ties this to unreadCount, so unreadCount can exceed it.
     */
    private int totalCount;

    public boolean isPushNotice() {
        return pushNotice;
    }

    public void setPushNotice(boolean pushNotice) {
        this.pushNotice = pushNotice;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public ArticleSummary getLastReadArticle() {
        return lastReadArticle;
    }

    public void setLastReadArticle(ArticleSummary lastReadArticle) {
        this.lastReadArticle = lastReadArticle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
