/*
 * Base record for an article training: its id, a selection flag, a validity status and a nested
 * ArticleTraining whose title is exposed through getTitle.
 */
package com.vallenix.android.module.article_training.home.data;

import com.vallenix.android.common.data.BaseData;

public class ArticleTrainingSummary extends BaseData {

    private long id;
    private ArticleTraining articleTraining;
    private boolean selected;
    private int validStatus;

    public ArticleTraining getArticleTraining() {
        return articleTraining;
    }

    public long getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public String getTitle() {
        // Falls back to "" only when articleTraining is absent; a training whose title is null
        // still returns null.
        return articleTraining != null ? articleTraining.title : "";
    }

    public static class ArticleTraining extends BaseData {
        private long id;
        private String title;
        private String brief;
        private Subject subject;
    }
}
