/*
 * Chooses the content layout for an article card in the exam-experience feed by overriding the
 * parent view's content factory. Only this card-type choice differs from the shared article
 * content view.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleContentView;

public class ExamArticleContentView extends ArticleContentView {

    public ExamArticleContentView(Context context) {
        super(context);
    }

    public ExamArticleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamArticleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Article article) {
        // Card type 3 gets the small-image layout. Every other value, including unknown ones,
        // falls back to text only, so a new card type shows as plain text until a case is added
        // here.
        switch (article.getCardType()) {
            case 3:
                return createLittleImgView(article);
            default:
                return createOnlyTextView(article);
        }
    }
}
