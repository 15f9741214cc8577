/*
 * Holds a list of words collected by the user plus a nextId value; nextId has no setter here,
 * while the word list can be read and replaced.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;

import java.util.List;

public class CollectResult extends BaseData {

    private long nextId;
    private List<Word> userCollectedWords;

    public long getNextId() {
        return nextId;
    }

    public List<Word> getUserCollectedWords() {
        return userCollectedWords;
    }

    public void setUserCollectedWords(List<Word> userCollectedWords) {
        this.userCollectedWords = userCollectedWords;
    }
}
