/*
 * Connects an ExamArticleViewHolder's two annotated fields to views found in its inflated item,
 * and clears them on unbind. Construction fails if either id is missing or has the wrong type.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.ArticleUserInfoView;

import butterknife.internal.Utils;

public class ExamArticleViewHolder_ViewBinding implements Unbinder {
    private ExamArticleViewHolder target;

    public ExamArticleViewHolder_ViewBinding(ExamArticleViewHolder target, View source) {
        this.target = target;

        target.articleUserinfoView = Utils.findRequiredViewAsType(source, R.id.article_userinfo_view, "field 'articleUserinfoView'", ArticleUserInfoView.class);
        target.articleContentView = Utils.findRequiredViewAsType(source, R.id.article_content_view, "field 'articleContentView'", ExamArticleContentView.class);
    }

    @Override
    public void unbind() {
        ExamArticleViewHolder target = this.target;
        // A second unbind throws instead of doing nothing, because target is nulled on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Both view fields are cleared so the holder stops referencing them after unbind.
        target.articleUserinfoView = null;
        target.articleContentView = null;
    }
}
