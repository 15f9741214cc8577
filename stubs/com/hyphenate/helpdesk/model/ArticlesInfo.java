// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.ArticlesInfo, which no registry serves.
package com.hyphenate.helpdesk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An articles (news) message (msgtype "articles").
 */
public class ArticlesInfo {
    private final List<ArticleItem> articles = new ArrayList<>();

    public List<ArticleItem> getArticles() {
        return articles;
    }

    public static class ArticleItem {
        private final String title;
        private final String description;
        private final String picurl;
        private final String url;
        private final String date;

        public ArticleItem(String title, String description, String picurl, String url, String date) {
            this.title = title;
            this.description = description;
            this.picurl = picurl;
            this.url = url;
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getUrl() {
            return url;
        }

        public String getDate() {
            return date;
        }
    }
}
