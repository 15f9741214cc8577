/*
 * Carries a nextId value, the user's collected words and a list of suspension words, each readable
 * and replaceable through its getter and setter.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;

import java.util.ArrayList;
import java.util.List;

public class WordGroupWrapper extends BaseData {

    private long nextId;

    private List<Word> userCollectedWords;

    /**
     * Starts as an empty list, so the getter returns non-null until a setter passes null;
     * userCollectedWords, by contrast, starts null.
     */
    private List<Word> suspensionWords = new ArrayList<>();

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public List<Word> getUserCollectedWords() {
        return userCollectedWords;
    }

    public void setUserCollectedWords(List<Word> userCollectedWords) {
        this.userCollectedWords = userCollectedWords;
    }

    public List<Word> getSuspensionWords() {
        return suspensionWords;
    }

    public void setSuspensionWords(List<Word> suspensionWords) {
        this.suspensionWords = suspensionWords;
    }
}
