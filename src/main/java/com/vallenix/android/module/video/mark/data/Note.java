/*
 * Holds a note's title, page count, download URL and most recent update time. Each field has a
 * getter and no setter, and the class adds nothing to BaseData beyond these fields.
 */
package com.vallenix.android.module.video.mark.data;

import com.vallenix.android.common.data.BaseData;

public class Note extends BaseData {

    private String title;

    private int pageCount;

    private String downloadUrl;

    private long recentUpdatedTime;

    public String getTitle() {
        return title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getRecentUpdatedTime() {
        return recentUpdatedTime;
    }
}
