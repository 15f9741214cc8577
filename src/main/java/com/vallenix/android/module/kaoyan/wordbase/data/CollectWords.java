/*
 * Holds one page of collected words returned by getCollectWords together with its nextId; it has
 * getters only, so its values come from parsing the response.
 */
package com.vallenix.android.module.kaoyan.wordbase.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CollectWords extends BaseData {
    private long nextId;
    private List<Word> userCollectedWords;

    public long getNextId() {
        return nextId;
    }

    public List<Word> getUserCollectedWords() {
        return userCollectedWords;
    }
}
