/*
 * Banner item returned by getBannersByType, holding a jump link and an image link with read-only
 * getters.
 */
package com.vallenix.android.uni.activity.papers.data;

import com.vallenix.android.common.data.BaseData;

public class PapersBanner extends BaseData {

    /**
     * 跳转链接
     */
    private String url;

    /**
     * 图片链接
     */
    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
