/*
 * Holds read-only server data with no setters or constructor, so only deserialization fills it.
 * Missing counts and sort read 0, and a missing title or cover URL reads null.
 */
package com.vallenix.android.module.kaoyan.kpxx.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One recite-book category shown on the home knowledge-card tab.
 */
public class HomeReciteBookBean extends BaseData {
    private int sort;
    private String title;
    private String coverUrl;
    private int bookCount;
    private int reciteCount;

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getBookCount() {
        return bookCount;
    }

    public int getReciteCount() {
        return reciteCount;
    }
}
