/*
 * Shares a morning-read article: the article received as a request parameter is drawn by a
 * MorningReadView built from its id, title and preface, and only its id is written into the post
 * request.
 */
package com.vallenix.android.moment.article.share;

import android.view.View;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.morningread.MorningReadView;
import com.vallenix.android.moment.post.create.PostRequest;
import com.vallenix.android.router.annotation.RequestParam;

public class ShareMorningReadActivity extends BaseSpecialShareActivity {
    @RequestParam
    private Article article;

    @Override
    public void fillRequest(PostRequest postRequest) {
        postRequest.setArticleId(this.article.getId());
    }

    @Override
    public View getSpecialContentView() {
        MorningReadView morningReadView = new MorningReadView(this);
        morningReadView.bind(article.getId(), article.getTitle(), article.getPreface());
        return morningReadView;
    }
}
