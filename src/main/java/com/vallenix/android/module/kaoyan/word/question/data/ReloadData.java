/*
 * Holds a list of word ids, which this class exposes through a getter but never sets.
 */
package com.vallenix.android.module.kaoyan.word.question.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ReloadData extends BaseData {

    private List<Integer> wordIds;

    public List<Integer> getWordIds() {
        return wordIds;
    }
}
