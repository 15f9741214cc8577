package com.vallenix.android.module.vip.article.data;

import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.common.data.BaseData;

/**
 * One article of the member article list. The article comes from the server; the unread flag and
 * the "local" fields are set on the client for the viewer before the item is shown.
 */
public class ArticleListBean extends BaseData {
    private ArticleSummary articleSummary;
    private boolean unread;

    private transient boolean localMember;
    private transient int localMemberType;
    private transient boolean localHasAudition;

    public ArticleSummary getArticleSummary() {
        return articleSummary;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isLocalMember() {
        return localMember;
    }

    public void setLocalMember(boolean localMember) {
        this.localMember = localMember;
    }

    public int getLocalMemberType() {
        return localMemberType;
    }

    public void setLocalMemberType(int localMemberType) {
        this.localMemberType = localMemberType;
    }

    /** True when a non-member may only listen to the article's audition. */
    public boolean getLocalHasAudition() {
        return localHasAudition;
    }

    public void setLocalHasAudition(boolean localHasAudition) {
        this.localHasAudition = localHasAudition;
    }
}
