package com.vallenix.android.jiakao.keypointitems;

import com.vallenix.android.common.data.BaseData;

/**
 * One item of a driving-exam key point's list (normal, light or voice item). itemType is the page's type,
 * copied on by KeyPointItemsViewModel; index is the adapter position, set by KeyPointAdapter.
 */
public class KeyPointItem extends BaseData {
    private int id;
    private String title;
    private String desc;
    private String thumbMediaUrl;
    private String audioUrl;
    private boolean hasVideo;
    /** Seconds. */
    private long duration;
    private int readCount;
    private int itemType;
    private transient int index;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbMediaUrl() {
        return thumbMediaUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public long getDuration() {
        return duration;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
