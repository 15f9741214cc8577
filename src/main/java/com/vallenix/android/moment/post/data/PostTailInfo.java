package com.vallenix.android.moment.post.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The link line under a post: its text and the url it opens.
 */
public class PostTailInfo extends BaseData {
    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
