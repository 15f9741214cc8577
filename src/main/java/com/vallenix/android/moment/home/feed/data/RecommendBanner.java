package com.vallenix.android.moment.home.feed.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A feed banner line. bannerType 1 is a prompt to answer questions, 2 the rules page; a rolling
 * banner with no jump url opens the topic targetId.
 */
public class RecommendBanner extends BaseData {
    private long id;
    private int bannerType;
    private String content;
    private List<List<Integer>> contentHighlights;
    private String jumpUrl;
    private String picUrl;
    private int targetId;

    public long getId() {
        return id;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<List<Integer>> getContentHighlights() {
        return contentHighlights;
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

    public int getTargetId() {
        return targetId;
    }
}
