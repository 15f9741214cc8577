/*
 * Wires the three article sub-views of an ArticleViewHolder from its inflated view tree and clears
 * them again on unbind. The constructor looks up each id and casts it to its view type, throwing
 * if an id is absent or holds another type. unbind detaches the holder before nulling the fields,
 * so each binding can be released only once.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ArticleViewHolder_ViewBinding implements Unbinder {
    private ArticleViewHolder target;

    public ArticleViewHolder_ViewBinding(ArticleViewHolder target, View source) {
        this.target = target;

        target.articleUserinfoView = Utils.findRequiredViewAsType(source, R.id.article_userinfo_view, "field 'articleUserinfoView'", ArticleUserInfoView.class);
        target.articleContentView = Utils.findRequiredViewAsType(source, R.id.article_content_view, "field 'articleContentView'", ArticleContentView.class);
        target.articleActionsView = Utils.findRequiredViewAsType(source, R.id.article_actions_view, "field 'articleActionsView'", ArticleActionsView.class);
    }

    @Override
    public void unbind() {
        ArticleViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.articleUserinfoView = null;
        target.articleContentView = null;
        target.articleActionsView = null;
    }
}
