/*
 * Holds one key-point item as parsed from JSON: its id, HTML content, optional media metadata,
 * cover URL and video flag, with read-only getters.
 */
package com.vallenix.android.jiakao.keypointdetail;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

class ItemDetail extends BaseData {
    private int id;
    private String content;
    /**
     * Gson fills this from the JSON key mediaMetaVO; it stays null when the key is absent.
     */
    @SerializedName("mediaMetaVO")
    private MediaMeta mediaMeta;
    @SerializedName("thumbMediaUrl")
    private String cover;
    private boolean hasVideo;

    public static class MediaMeta extends BaseData {
        private int height;
        private int width;
        private String url;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public String getUrl() {
            return url;
        }
    }

    public int getId() {
        return id;
    }

    public boolean isHasVideo() {
        // True only when the flag is set and a non-empty media URL exists, so a flagged item
        // without media metadata counts as having no video.
        return hasVideo && !TextUtils.isEmpty(getMediaUrl());
    }

    public String getMediaUrl() {
        return mediaMeta == null ? null : mediaMeta.getUrl();
    }

    public MediaMeta getMediaMeta() {
        return mediaMeta;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }
}
