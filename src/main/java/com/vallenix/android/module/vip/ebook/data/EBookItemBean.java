/*
 * Holds one e-book as received: its id, title, description, cover, category title, reading
 * address, two prices, view count, paid, free and favorite flags, a badge tag, score statistics
 * and the member types it needs. Among the server fields, only favorite and requiredMemberTypes
 * have setters, so the client can change them after loading. The local fields are filled through
 * plain setters. They have no transient modifier, so any serializer treats them as ordinary
 * fields.
 */
package com.vallenix.android.module.vip.ebook.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 一本电子书：标题、封面、价格、阅读量、评分统计与阅读地址。
 * local 开头的字段由客户端填写（列表分类、来源页面、会员信息），不来自服务端。
 */
public class EBookItemBean extends BaseData {

    /**
     * Read through getEBookContentId. No setter exists, so the id stays as received.
     */
    private int eBookContentId;
    private String title;
    private String desc;
    private String cover;
    private String catTitle;
    private String eBookUrl;
    /**
     * price and payPrice are two separate doubles. No arithmetic or comparison between them
     * happens in this class.
     */
    private double price;
    private double payPrice;
    /**
     * Raw count from the server. Any formatting for display is left to the caller.
     */
    private int viewCount;
    private boolean paid;
    private boolean free;
    private boolean favorite;
    /**
     * Null when the response has no tag. getTag returns it without a check.
     */
    private Tag tag;
    /**
     * Null when the response has no stats. Callers reading the counts must check it first.
     */
    private EBookScoreStatsBean eBookScoreStats;
    /**
     * The only list field here. It is returned and replaced by reference, without a copy.
     */
    private List<Integer> requiredMemberTypes;

    /**
     * Client-set fields. Each keeps its type default (0, null or false) until its setter runs.
     */
    private int localCategory;
    private String localPageType;
    private int localBuyCount;
    private boolean localMemberExpires;
    private int localParentMemberType;
    private String localConcreteCategoryName;

    public int getEBookContentId() {
        return eBookContentId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public String getEBookUrl() {
        return eBookUrl;
    }

    public double getPrice() {
        return price;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Lets the client flip the favorite flag locally, without reloading the item.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public Tag getTag() {
        return tag;
    }

    public EBookScoreStatsBean getEBookScoreStats() {
        return eBookScoreStats;
    }

    public List<Integer> getRequiredMemberTypes() {
        return requiredMemberTypes;
    }

    /**
     * Replaces the whole list reference; no entries are merged.
     */
    public void setRequiredMemberTypes(List<Integer> requiredMemberTypes) {
        this.requiredMemberTypes = requiredMemberTypes;
    }

    public int getLocalCategory() {
        return localCategory;
    }

    public void setLocalCategory(int localCategory) {
        this.localCategory = localCategory;
    }

    public String getLocalPageType() {
        return localPageType;
    }

    public void setLocalPageType(String localPageType) {
        this.localPageType = localPageType;
    }

    public int getLocalBuyCount() {
        return localBuyCount;
    }

    public void setLocalBuyCount(int localBuyCount) {
        this.localBuyCount = localBuyCount;
    }

    public boolean isLocalMemberExpires() {
        return localMemberExpires;
    }

    public void setLocalMemberExpires(boolean localMemberExpires) {
        this.localMemberExpires = localMemberExpires;
    }

    public int getLocalParentMemberType() {
        return localParentMemberType;
    }

    public void setLocalParentMemberType(int localParentMemberType) {
        this.localParentMemberType = localParentMemberType;
    }

    public String getLocalConcreteCategoryName() {
        return localConcreteCategoryName;
    }

    public void setLocalConcreteCategoryName(String localConcreteCategoryName) {
        this.localConcreteCategoryName = localConcreteCategoryName;
    }

    /**
     * 封面角标图片
     */
    public static class Tag extends BaseData {
        /**
         * Only the image address is carried. An absent url gives null from getUrl.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * 评分统计：人数、平均分与各星级人数
     */
    public static class EBookScoreStatsBean extends BaseData {
        private int scoreCount;
        /**
         * Average as a float, while the counts are ints. The class does not compute the average
         * from the counts or check it against them.
         */
        private float avgScore;
        private int fiveStarCount;
        private int fourStarCount;
        private int threeStarCount;
        private int twoStarCount;
        private int oneStarCount;

        public int getScoreCount() {
            return scoreCount;
        }

        public float getAvgScore() {
            return avgScore;
        }

        public int getFiveStarCount() {
            return fiveStarCount;
        }

        public int getFourStarCount() {
            return fourStarCount;
        }

        public int getThreeStarCount() {
            return threeStarCount;
        }

        public int getTwoStarCount() {
            return twoStarCount;
        }

        public int getOneStarCount() {
            return oneStarCount;
        }
    }
}
