/*
 * Carries a total, a nextId and a list of WordWrapper entries, exposed through getters only. The
 * class itself does no paging or checking.
 */
package com.vallenix.android.module.kaoyan.reciteword.test.word;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;

import java.util.List;

public class TestWordData extends BaseData {
    private int total;
    private int nextId;
    private List<WordWrapper> words;

    public int getTotal() {
        return total;
    }

    public int getNextId() {
        return nextId;
    }

    public List<WordWrapper> getWords() {
        return words;
    }

}
