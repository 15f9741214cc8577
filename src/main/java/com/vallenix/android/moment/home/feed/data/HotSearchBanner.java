package com.vallenix.android.moment.home.feed.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One page of the hot-search banner. displayType picks the layout: 1 a single picture, 2 one large
 * and two small, 3 two by two.
 */
public class HotSearchBanner extends BaseData {
    public int displayType;
    public List<InnerBanner> innerBanners;

    public static class InnerBanner extends BaseData {
        public long bannerId;
        public String desc;
        public String subDesc;
        public String picUrl;
        public String jumpUrl;
        public TopicInfo topicInfoRet;
    }

    /**
     * The counts of the topic a banner links to.
     */
    public static class TopicInfo extends BaseData {
        public int postNum;
        public int readNum;
    }
}
