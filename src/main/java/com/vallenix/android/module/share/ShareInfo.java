package com.vallenix.android.module.share;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * What a share sends: the text parts, the links (web, in-app and jump), the pictures and video,
 * where the share comes from (from), and for an in-app post, its topic and extra info. It travels
 * between screens as a Serializable extra keyed by this class's name.
 */
public class ShareInfo extends BaseData implements Serializable {

    private String text;
    private String title;
    private String description;
    private String sharedId;
    private String shareUrl;
    private String thumbUrl;
    private String jumpUrl;
    private String jumpText;
    private String nativeUrl;
    private String imageUrl;
    private String videoUrl;
    private int from;
    private String extraInfo;
    private Topic topic;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpText() {
        return jumpText;
    }

    public void setJumpText(String jumpText) {
        this.jumpText = jumpText;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Topic getTopic() {
        return topic;
    }

    /** The community topic a post made from this share goes under. */
    public static class Topic implements Serializable {
        private int id;
        private String display;

        public int getId() {
            return id;
        }

        public String getDisplay() {
            return display;
        }
    }
}
