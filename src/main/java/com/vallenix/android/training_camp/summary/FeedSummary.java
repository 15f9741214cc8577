/*
 * Holds one feed entry's id, title, image URLs and content URL, and exposes only the first image
 * as its thumbnail.
 */
package com.vallenix.android.training_camp.summary;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils;

public class FeedSummary extends BaseData {
    private String id;
    private String title;
    private List<String> imgURLs;
    private String contentURL;

    public String getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getThumbnailUrl() {
        // A null or empty image list gives null instead of throwing.
        return CollectionUtils.isEmpty(imgURLs) ? null : imgURLs.get(0);
    }
    public String getContentURL() {
        return contentURL;
    }
}
