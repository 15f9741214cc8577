/*
 * Read-only search-page defaults: hint text, an optional link, and a target type that onSearch
 * uses to choose a tab. The class has only getters.
 */
package com.vallenix.android.moment.search;

import com.vallenix.android.common.data.BaseData;

public class SearchInitConst extends BaseData {
    private String searchDefaultText;
    private String searchDefaultUrl;
    private int searchDefaultTargetType;
    public String getSearchDefaultText() {
        return searchDefaultText;
    }
    public String getSearchDefaultUrl() {
        return searchDefaultUrl;
    }
    public int getSearchDefaultTargetType() {
        return searchDefaultTargetType;
    }
}
