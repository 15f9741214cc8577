/*
 * Holds the text, titles and URLs used when sharing, plus integer codes for the kinds of content
 * that can be shared. Only shareUrl has a setter, so it is the one field code here can change
 * after the object is filled.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public class ShareInfo extends BaseData {
    /**
     * The codes are not consecutive (there is no 4 and nothing from 6 to 9), so check values
     * against these names, not against a numeric range.
     */
    public static final int USER_REPORT = 1;
    public static final int PAPER_REPORT = 2;
    public static final int QUICK_REPORT = 3;
    public static final int RANK_REPORT = 5;
    public static final int QUESTION = 10;

    private String text;
    private String title;
    private String description;
    private String sharedId;
    private String shareUrl;
    private String thumbUrl;
    private String jumpUrl;
    private String imageUrl;

    public String getText() {
        return text;
    }
    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }
    public String getSharedId() {
        return sharedId;
    }
    public String getShareUrl() {
        return shareUrl;
    }
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public String getThumbUrl() {
        return thumbUrl;
    }
    public String getJumpUrl() {
        return jumpUrl;
    }
    public String getImageUrl() {
        return imageUrl;
    }
}
