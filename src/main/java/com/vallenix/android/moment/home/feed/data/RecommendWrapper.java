/*
 * Carries the feed's header data: one operations banner, a rolling banner list, a hot list and an
 * experience list of recommendations, plus two integer mode fields. isValid decides whether the
 * banner area has anything to show.
 */
package com.vallenix.android.moment.home.feed.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

public class RecommendWrapper extends BaseData {
    public static final int TYPE_ANNOUNCEMENT = 1;
    public static final int TYPE_TOPIC = 2;

    private int bannerType;
    private RecommendBanner recommendBanner;
    private List<RecommendBanner> rollingBanner;
    private List<RecommendInfo> hotList;
    private List<RecommendInfo> experienceList;
    private int experienceType;

    public int getBannerType() {
        return bannerType;
    }

    public List<RecommendBanner> getRollingBanner() {
        return rollingBanner;
    }

    public RecommendBanner getRecommendBanner() {
        return recommendBanner;
    }

    public void setRecommendBanner(RecommendBanner recommendBanner) {
        this.recommendBanner = recommendBanner;
    }

    public List<RecommendInfo> getHotList() {
        return hotList;
    }

    public void setHotList(List<RecommendInfo> hotList) {
        this.hotList = hotList;
    }

    public List<RecommendInfo> getExperienceList() {
        return experienceList;
    }

    public void setExperienceList(List<RecommendInfo> experienceList) {
        this.experienceList = experienceList;
    }

    /**
     * Only the value 1 counts as expanded; every other experienceType, including the default 0, is
     * collapsed.
     */
    public boolean isExperienceExpand() {
        return experienceType == 1;
    }

    public int getExperienceType() {
        return experienceType;
    }

    /**
     * Returns true when the single banner exists with non-empty content, or else when the rolling
     * list has at least one entry; e.g. a banner with empty content plus a two-item rolling list
     * is valid, while neither present is not. The wrapper itself must not be null.
     */
    public static boolean isValid(RecommendWrapper recommendWrapper) {
        //校验运营位banner的合法性
        if (recommendWrapper.recommendBanner != null &&
                !StringUtils2.isEmpty(recommendWrapper.recommendBanner.getContent())){
            return true;
        }

        if (CollectionUtils2.isNotEmpty(recommendWrapper.rollingBanner)){
            return true;
        }
        return false;
    }

}
