/*
 * Carries a keynote's id, its page count and the page now shown. Only the current page can change
 * after construction.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The keynote a room shows: its id, its page count and the page now shown (zero-based).
 */
public class KeynoteInfo extends BaseData {

    private int id;

    private int totalPageNumber;

    private int currentPageIndex;

    public KeynoteInfo() {
    }

    public KeynoteInfo(int id, int totalPageNumber, int currentPageIndex) {
        this.id = id;
        this.totalPageNumber = totalPageNumber;
        this.currentPageIndex = currentPageIndex;
    }

    public int getId() {
        return id;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * The value is not checked against totalPageNumber; with 10 pages the valid indexes are 0 to
     * 9.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }
}
