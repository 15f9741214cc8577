/*
 * Holds one recommended feed entry as a numeric type plus its raw JSON payload, and turns the
 * payload into a typed model on demand. Each typed getter parses objectInfo with JsonUtils3 on its
 * first call and caches the result in its own field. The matching setter stores a model directly
 * and sets the type, so a later getter returns that model without parsing.
 */
package com.vallenix.android.moment.home.feed.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.replier.recommend.RecommendRepliers;
import com.google.gson.JsonElement;

import unnamed.JsonUtils3;

public class RecommendInfo extends BaseData {
    /**
     * Type codes assigned by the setters: 1 article, 3 post, 5 question, 9 repliers, 14 lecture.
     */
    private int type;
    /**
     * Raw payload read by any typed getter whose field is still null, so it must be present unless
     * the setter for that kind was called first.
     */
    private JsonElement objectInfo;
    private Article article;
    private Post post;
    private Question question;
    private RecommendRepliers repliers;
    private UserMainPageInfo userMainPageInfo;
    private Lecture lecture;

    public int getType() {
        return type;
    }

    /**
     * Parses afresh into the given class on every call, with no caching and no check of type.
     */
    public <T> T getData(Class<T> clz) {
        return JsonUtils3.fromJson(objectInfo.toString(), clz);
    }

    public Article getArticle() {
        if (article == null) {
            article = JsonUtils3.fromJson(objectInfo.toString(), Article.class);
        }
        return article;
    }

    public void setArticle(Article article) {
        type = 1;
        this.article = article;
    }

    public Post getPost() {
        if (post == null) {
            post = JsonUtils3.fromJson(objectInfo.toString(), Post.class);
        }
        return post;
    }

    public void setPost(Post post) {
        type = 3;
        this.post = post;
    }

    public Question getQuestion() {
        if (question == null) {
            question = JsonUtils3.fromJson(objectInfo.toString(), Question.class);
        }
        return question;
    }

    public void setQuestion(Question question) {
        type = 5;
        this.question = question;
    }

    public RecommendRepliers getRepliers() {
        if (repliers == null) {
            repliers = JsonUtils3.fromJson(objectInfo.toString(), RecommendRepliers.class);
        }
        return repliers;
    }

    public void setReplierList(RecommendRepliers repliers) {
        type = 9;
        this.repliers = repliers;
    }

    /**
     * Unlike the other kinds, this one has no setter and no type code here.
     */
    public UserMainPageInfo getUserMainPageInfo() {
        if(userMainPageInfo == null) {
            userMainPageInfo = JsonUtils3.fromJson(objectInfo.toString(), UserMainPageInfo.class);
        }
        return userMainPageInfo;
    }

    public Lecture getLecture() {
        if(lecture == null) {
            lecture = JsonUtils3.fromJson(objectInfo.toString(), Lecture.class);
        }
        return lecture;
    }

    public void setLecture(Lecture lecture) {
        type = 14;
        this.lecture = lecture;
    }
}
