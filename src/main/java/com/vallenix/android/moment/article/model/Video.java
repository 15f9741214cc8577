package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * The video of an article or post: where it plays from and its cover picture.
 */
public class Video extends BaseData implements Serializable {
    private String sourceURL;
    private String coverURL;

    public String getSourceURL() {
        return sourceURL;
    }

    public String getCoverURL() {
        return coverURL;
    }
}
