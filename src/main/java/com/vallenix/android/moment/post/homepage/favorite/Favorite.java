/*
 * Holds one favorited item: a type code plus raw JSON that is parsed on first use into a Post,
 * Article or Question, each cached in its own field. getScore picks the object by type (1 for an
 * article, 3 for a post, 5 for a question) and returns 0 for any other type.
 */
package com.vallenix.android.moment.post.homepage.favorite;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;
import com.google.gson.JsonElement;

import unnamed.JsonUtils3;

public class Favorite extends BaseData {
    private JsonElement objectInfo;
    private int type;
    private Post post;
    private Article article;
    private Question question;

    public int getType() {
        return type;
    }

    public Post getPost() {
        if (post == null) {
            // The JSON is parsed again on each call for as long as the cached value stays null.
            post = JsonUtils3.fromJson(objectInfo.toString(), Post.class);
        }

        return post;
    }

    public Article getArticle() {
        if (article == null) {
            article = JsonUtils3.fromJson(objectInfo.toString(), Article.class);
        }

        return article;
    }

    public Question getQuestion() {
        if (question == null) {
            question = JsonUtils3.fromJson(objectInfo.toString(), Question.class);
        }
        return question;
    }

    public long getScore() {
        switch (type) {
            case 1:
                return getArticle().getScore();
            case 3:
                return getPost().getScore();
            case 5:
                return getQuestion().getScore();
        }
        return 0;
    }
}
