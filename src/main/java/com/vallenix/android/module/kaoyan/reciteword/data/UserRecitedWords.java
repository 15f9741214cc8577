/*
 * One page of words from learnedWords or allWords. nextId is sent back as next_id to fetch the
 * following page.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;

import java.util.List;

public class UserRecitedWords extends BaseData {
    /**
     * As an int, this value passed straight to learnedWords selects the int overload.
     */
    private int nextId;
    private List<Word> words;

    public int getNextId() {
        return nextId;
    }

    public List<Word> getWords() {
        return words;
    }
}
