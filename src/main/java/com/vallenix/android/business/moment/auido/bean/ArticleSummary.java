package com.vallenix.android.business.moment.auido.bean;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Column;

/**
 * An article as a list shows it: title, preface, issue time and card type, its audio, the column
 * it comes from (sourceInfo) and its score, the key the list pages by and sorts by (ascending).
 */
public class ArticleSummary extends BaseData implements Comparable<ArticleSummary> {
    private long id;
    private String title;
    private String preface;
    private long issueTime;
    private int cardType;
    private long score;
    private Audio audio;
    private Column sourceInfo;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPreface() {
        return preface;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public int getCardType() {
        return cardType;
    }

    public long getScore() {
        return score;
    }

    public Audio getAudio() {
        return audio;
    }

    public Column getSourceInfo() {
        return sourceInfo;
    }

    @Override
    public int compareTo(ArticleSummary other) {
        return Long.compare(score, other.score);
    }
}
