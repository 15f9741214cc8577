package com.vallenix.android.business.moment.auido.bean;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One page of the audio article list, with the server's total count.
 */
public class ArticlePlayListBean extends BaseData {
    private List<ArticleSummary> articles;
    private int total;

    public List<ArticleSummary> getArticles() {
        return articles;
    }

    public int getTotal() {
        return total;
    }
}
