/*
 * Pairs a word id with its frequency; WordActionFragment joins the ids into its word request and
 * turns each frequency into a rating score.
 */
package com.vallenix.android.module.kaoyan.sentence.study.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class LDSentenceWord extends BaseData implements Serializable {
    private int wordId;
    private int frequency;

    public LDSentenceWord() {
    }

    public LDSentenceWord(int wordId, int frequency) {
        this.wordId = wordId;
        this.frequency = frequency;
    }

    public int getWordId() {
        return wordId;
    }

    public int getFrequency() {
        return frequency;
    }
}
