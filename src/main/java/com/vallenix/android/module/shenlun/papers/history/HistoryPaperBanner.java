/*
 * Banner entry for the papers list, with a link target and an image URL, filled from a response
 * and only read afterwards.
 */
package com.vallenix.android.module.shenlun.papers.history;

import com.vallenix.android.common.data.BaseData;

public class HistoryPaperBanner extends BaseData {

    /**
     * 链接地址
     */
    private String url;

    /**
     * 图片大图
     */
    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
