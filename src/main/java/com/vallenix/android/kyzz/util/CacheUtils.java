package com.vallenix.android.kyzz.util;

import com.vallenix.android.kyzz.api.ListCategoriesApi;

/** Keys of the cache tables. */
public class CacheUtils {

    /**
     * The categoryId under which a filter's keypoint tree is kept: 0 for the unfiltered tree, then
     * one per filter. Never -1, which keeps the subject tree apart.
     */
    public static int categoryTableColumn(ListCategoriesApi.Filter filter) {
        return filter == null ? 0 : filter.ordinal() + 1;
    }
}
