package com.vallenix.android.module.prime_manual.select.search.paper;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One page of a manual-review paper search, with the total number of matches.
 */
public class PaperResponse extends BaseData {
    private int totalCount;
    private List<SearchPaperItem> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<SearchPaperItem> getItems() {
        return items;
    }
}
