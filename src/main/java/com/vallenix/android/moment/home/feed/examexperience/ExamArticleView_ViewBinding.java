/*
 * Connects the container, author row and content fields of an ExamArticleView to children of its
 * inflated layout, and drops those references on unbind. The container is fetched as a plain View;
 * the other two must match their declared types.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.ArticleUserInfoView;

import butterknife.internal.Utils;

public class ExamArticleView_ViewBinding implements Unbinder {
    private ExamArticleView target;

    public ExamArticleView_ViewBinding(ExamArticleView target, View source) {
        this.target = target;

        // No type check is needed here, since the field is declared as a plain View and only
        // receives a background.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.articleUserinfoView = Utils.findRequiredViewAsType(source, R.id.article_userinfo_view, "field 'articleUserinfoView'", ArticleUserInfoView.class);
        target.articleContentView = Utils.findRequiredViewAsType(source, R.id.article_content_view, "field 'articleContentView'", ExamArticleContentView.class);
    }

    @Override
    public void unbind() {
        ExamArticleView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the check above.
        this.target = null;

        target.container = null;
        target.articleUserinfoView = null;
        target.articleContentView = null;
    }
}
