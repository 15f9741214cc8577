/*
 * A plain holder of a banner's text, its highlight lists, its jump url and its picture url, each
 * with a getter and setter, so these values can be set one by one.
 */
package com.vallenix.android.moment.home.zhaokao.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The exam-news feed's banner for adding a counsellor, made from the feed's recommend banner.
 */
public class ZhaokaoAddCounselorBanner extends BaseData {
    private String content;
    /**
     * Has the same nested-list shape as RecommendBanner's contentHighlights, so the value can be
     * handed over unchanged.
     */
    private List<List<Integer>> contentHighlights;
    private String jumpUrl;
    private String picUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<List<Integer>> getContentHighlights() {
        return contentHighlights;
    }

    public void setContentHighlights(List<List<Integer>> contentHighlights) {
        this.contentHighlights = contentHighlights;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
