package com.vallenix.android.module.prime_manual.select.search.question;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One page of a manual-review question search, with the total number of matches.
 */
public class QuestionResponse extends BaseData {
    private int totalCount;
    private List<SearchQuestionItem> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<SearchQuestionItem> getItems() {
        return items;
    }
}
