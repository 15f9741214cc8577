/*
 * Shows a Zhaokao article card in the exam-experience feed by reusing the parent's binding and
 * then calling the inherited showLightDivider.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoView;

import unnamed.ArticleActions;

public class ExamZhaokaoView extends ZhaokaoView {
    public ExamZhaokaoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExamZhaokaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamZhaokaoView(Context context) {
        super(context);
    }

    @Override
    public void bind(Article article, ArticleActions articleActions, boolean showTopDivider) {
        super.bind(article, articleActions, showTopDivider);
        // Runs after super.bind on every bind, so it comes last whatever showTopDivider was
        // passed.
        showLightDivider();
    }
}
