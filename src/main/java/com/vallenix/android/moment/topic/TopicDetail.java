/*
 * Data holder with two public RecommendInfo lists, read directly with no accessors.
 */
package com.vallenix.android.moment.topic;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;

import java.util.List;

public class TopicDetail extends BaseData {
    public List<RecommendInfo> hotList;
    public List<RecommendInfo> objectList;
}
