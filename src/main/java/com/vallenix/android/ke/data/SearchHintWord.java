package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One search word: the hint shown in an empty search box, or a hot word.
 */
public class SearchHintWord extends BaseData {
    private String word;

    public String getWord() {
        return word;
    }
}
