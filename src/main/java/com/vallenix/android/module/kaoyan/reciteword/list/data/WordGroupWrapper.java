/*
 * Holds one batch of words for a list: the target words, extra extended words, a total count and
 * the id used to request the following batch. Each setter returns the same instance, so calls can
 * be chained.
 */
package com.vallenix.android.module.kaoyan.reciteword.list.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;

import java.util.ArrayList;
import java.util.List;

public class WordGroupWrapper extends BaseData {
    // 目标单词列表
    private List<Word> originWords;
    //拓展单词列表
    private List<Word> advancedWords = new ArrayList<>();
    // 单词的个数
    private int total;
    // 获取下一批列表所用的id
    private long nextId;

    public long getNextId() {
        return nextId;
    }

    public WordGroupWrapper setNextId(long nextId) {
        this.nextId = nextId;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public WordGroupWrapper setTotal(int total) {
        this.total = total;
        return this;
    }

    public List<Word> getOriginWords() {
        return originWords;
    }

    public WordGroupWrapper setOriginWords(List<Word> originWords) {
        this.originWords = originWords;
        return this;
    }

    public List<Word> getAdvancedWords() {
        return advancedWords;
    }

    public WordGroupWrapper setAdvancedWords(List<Word> advancedWords) {
        this.advancedWords = advancedWords;
        return this;
    }
}
