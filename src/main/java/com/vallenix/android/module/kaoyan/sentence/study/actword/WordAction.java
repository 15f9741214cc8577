/*
 * Holds the word entries of a vocabulary step; WordActionFragment reads each entry's word id and
 * frequency to fetch details and set ratings.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actword;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.LDActionAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentenceWord;

import java.util.List;

public class WordAction extends BaseAction<LDActionAnswer> {
    private List<LDSentenceWord> words;

    public List<LDSentenceWord> getWords() {
        return words;
    }

    public void setWords(List<LDSentenceWord> words) {
        this.words = words;
    }
}
